/*
 * Builds an SWT panel for a document that shows a text label and an open push button, and pressing
 * the button passes the document to EmbeddedDocumentViewerFactory.showContent to extract and view
 * its embedded content. createComponent wraps an outer filling container around whatever
 * createContent builds and registers that container as the processor's component. Label and button
 * texts are resolved lazily: a value set through setText or setOpenLabel is used, and null falls
 * back to a message bundle entry that is then cached.
 */
package com.rentatix.application.processor.embedded;

import com.rentatix.application.processor.DocumentViewPartProcessor;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.swt.SWTComponent;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A basic document viewer that creates an UI component with a button to open the
 * documents "inner" content.
 */
public class BasicEmbeddedDocumentViewer extends DocumentViewPartProcessor
		implements IApplicationSubject {
	/**
	 * Argument key that BasicEmbeddedDocumentViewerFactory reads and hands to setText;
	 * ARG_OPENLABEL does the same for setOpenLabel.
	 */
	public static final String ARG_TEXT = "text";

	public static final String ARG_OPENLABEL = "openLabel";

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String ICON_NAME = "icons/document";

	/**
	 * Inner composite built by createContent that holds the label and the open button.
	 */
	private Composite content;

	private String text;

	private String openLabel;

	public BasicEmbeddedDocumentViewer(IProcessorFactory factory,
			IDocument document) {
		super(factory, document);
	}

	@Override
	public void createComponent(IComponent component) {
		Composite composite = (Composite) component.getImpl();

		// The outer container, not the inner content, is what setComponent registers, so anything
		// createContent adds sits inside it.
		Composite container = new Composite(composite, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout containerLayout = new GridLayout(1, false);
		SWTTools.configureLayout(containerLayout, false);
		container.setLayout(containerLayout);

		createContent(container);

		setComponent(new SWTComponent(container));
	}

	/**
	 * Create the "inner" content of the view processor.
	 * 
	 * @param container the parent composite
	 */
	public void createContent(Composite container) {
		content = new Composite(container, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout containerLayout = new GridLayout(1, false);
		SWTTools.configureLayout(containerLayout, true);
		content.setLayout(containerLayout);
		Label label = new Label(content, SWT.NONE);
		// getText and getOpenLabel are read only once, here, so setters called after this point do
		// not change the widgets.
		label.setText(getText());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false));
		Button open = new Button(content, SWT.PUSH);
		open.setText(getOpenLabel());
		// getClass() is the runtime class, so for a subclass the icon lookup uses the subclass and
		// its class loader.
		Image image = SWTTools.getImage("icons/open", getClass(),
				getClass().getClassLoader(), EnumIconSize.MEDIUM, content.getDisplay(),
				true);
		open.setImage(image);
		open.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Delegates to the overridable onOpen, which does the actual opening.
				onOpen();
			}
		});
	}

	@Override
	public String getIconName() {
		return ICON_NAME;
	}

	public String getOpenLabel() {
		// Null means neither the factory nor a caller supplied a label; the bundle default is
		// cached, and a later setOpenLabel(null) makes the next call load it again.
		if (openLabel == null) {
			openLabel = Msg.getString("BasicEmbeddedDocumentViewer.open.label"); //$NON-NLS-1$			
		}
		return openLabel;
	}

	public String getText() {
		if (text == null) {
			text = Msg.getString("BasicEmbeddedDocumentViewer.text"); //$NON-NLS-1$			
		}
		return text;
	}

	protected void onOpen() {
		// The empty argument set carries no autoOpen key, and showContent passes it to both the
		// extractor and the view call.
		Args args = Args.create();
		// The returned viewer processor, or null on failure, is not used here.
		EmbeddedDocumentViewerFactory.showContent(getDocument(), args);
	}

	/**
	 * Takes effect only if called before createContent builds the button.
	 */
	public void setOpenLabel(String openLabel) {
		this.openLabel = openLabel;
	}

	public void setText(String text) {
		this.text = text;
	}
}
