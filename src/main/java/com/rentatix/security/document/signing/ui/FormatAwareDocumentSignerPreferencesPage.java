/*
 * Adds a format choice to a document signer preferences page: a labelled drop-down of factories,
 * filled from a list that subclasses supply. createFormat must be called before updateView,
 * getFormat or setFormat, since they all use the selector it creates. updateView refreshes the
 * base view, then reloads the selector's choices from the cached list.
 */
package com.rentatix.security.document.signing.ui;

import de.obvara.swt.viewer.common.ObjectDropDownSelector;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.GridLayoutTools;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class FormatAwareDocumentSignerPreferencesPage extends
		CommonDocumentSignerPreferencesPage {
	private ObjectDropDownSelector<IFactory> cFormat;

	/**
	 * Built on the first call to getFormats and kept afterwards; if createFormats returns null, it
	 * is asked again on the next call.
	 */
	private List<IFactory> formats;

	private static final MessageBundle Msg = PACKAGE.Messages;

	public FormatAwareDocumentSignerPreferencesPage() {
		super();
	}

	/**
	 * A new instance of {@link FormatAwareDocumentSignerPreferencesPage}.
	 * 
	 * @param title
	 */
	public FormatAwareDocumentSignerPreferencesPage(String title) {
		super(title);
	}

	protected Control createFormat(Composite parent) {
		Composite body = new Composite(parent, SWT.NONE);
		body.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		{
			// Two columns place the label and the selector side by side.
			GridLayout bodyLayout = new GridLayout(2, false);
			GridLayoutTools.configureLayout(bodyLayout, false);
			body.setLayout(bodyLayout);
		}
		new Label(body, SWT.NONE)
				.setText(Msg.getString("FormatAwareDocumentSignerPreferencesPage.labelFormat"));
		{
			cFormat = new ObjectDropDownSelector<IFactory>(body);
			cFormat.setNullable(false);
			GridLayoutTools.applyHorizontalFill(cFormat.getControl());
		}
		return body;
	}

	protected abstract List<IFactory> createFormats();

	protected IFactory getFormat() {
		return cFormat.getValue();
	}

	protected List<IFactory> getFormats() {
		if (formats == null) {
			formats = createFormats();
		}
		return formats;
	}

	protected void setFormat(IFactory format) {
		cFormat.setValue(format);
	}

	@Override
	protected void updateView() {
		super.updateView();
		cFormat.setValues(getFormats());
	}

}
