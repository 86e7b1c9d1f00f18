/*
 * Shows the signature state of the current document as a detail panel: a toolbar sits above a
 * vertically scrolled area whose content is rebuilt on each update. setDocument wraps the document
 * in an ISignedDocument, and setSignedDocument moves the change listener from the old signed
 * document to the new one before refreshing. Every change event calls safeUpdateView. updateView
 * throws away the content composite and picks one of four displays: no document, a changed
 * document, no signatures, or one composite per signature container. The toolbar's four actions
 * (open PKCS#7 container, validate, extended validate, details) all act on the same signedDocument
 * field and are re-evaluated after each update.
 */
package com.rentatix.security.app.validation.info;

import com.rentatix.application.processor.DetailViewer;
import com.rentatix.claptz.application.ui.ILayoutInfo;
import com.rentatix.claptz.application.ui.TileLayoutInfo;
import com.rentatix.claptz.common.document.DocumentOutlet;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.swt.SWTComponent;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetDefinition;
import com.rentatix.claptz.common.widget.WidgetTools;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.app.digsig.SignatureStateImages;
import com.rentatix.security.app.validation.EnumForceValidationLevel;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.StateDialog;
import com.rentatix.security.app.validation.details.StateNodeTools;
import com.rentatix.security.document.validation.ISignedDocument;
import com.rentatix.security.document.validation.SignedDocument;
import com.rentatix.security.document.validation.ui.DocumentValidatorWizardFactory;

import de.obvara.cwt.swt.image.ISwtImage;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.timestamp.ITimestampContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.swt.control.VerticallyScrolledComposite;
import de.obvara.tools.action.Action;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import java.io.IOException;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SignatureInfo extends DetailViewer {

	/**
	 * Resource path returned by getIconName as this viewer's tab icon.
	 */
	public static final String ICON_NAME = "/icons/quill";

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Set from the system info background in createComponent, before any message control is built,
	 * and shared by all of them.
	 */
	private Color backgroundColor;

	/**
	 * Single child of scrolledComposite; createContentComposite disposes the previous one and
	 * builds a fresh one on every update.
	 */
	private Composite content;

	/**
	 * Registered only on the current signed document, so any change to that document rebuilds the
	 * view.
	 */
	private INotificationListener listenStateChanged = new INotificationListener() {

		@Override
		public void handleEvent(Event event) {
			safeUpdateView();
		}

	};

	private VerticallyScrolledComposite scrolledComposite;

	/**
	 * Null while no document is open; every toolbar action checks it through getSignedDocument
	 * before it is enabled.
	 */
	private ISignedDocument signedDocument;

	/**
	 * Built once in createToolbar; touchAll is called on it after each view update so every
	 * action's isEnabled is asked again.
	 */
	private IWidgetItem toolbarWidgetImpl;

	public SignatureInfo(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	public void createComponent(IComponent iParent) {
		// The parent's implementation object must be an SWT Composite, or this cast throws
		// ClassCastException.
		Composite parent = (Composite) iParent.getImpl();
		backgroundColor = parent.getDisplay().getSystemColor(
				SWT.COLOR_INFO_BACKGROUND);
		Composite panel = new Composite(parent, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		panel.setLayoutData(data);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		panel.setLayout(layout);
		// The toolbar is created before the scrolled area, so the one-column grid places it on
		// top.
		createToolbar(panel);
		scrolledComposite = new VerticallyScrolledComposite(panel, SWT.V_SCROLL);
		GridData data1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrolledComposite.setLayoutData(data1);
		// updateView returns early until scrolledComposite exists, so this first call fills the
		// view for any document set before the component was built.
		updateView();
		setComponent(new SWTComponent(panel));
	}

	/**
	 * Disposing the old content first leaves exactly one content child in the scrolled composite;
	 * the new one fills it in a one-column grid.
	 */
	private void createContentComposite() {
		if (content != null && !content.isDisposed()) {
			content.dispose();
			content = null;
		}
		content = new Composite(scrolledComposite, SWT.NONE);
		GridData td = new GridData(SWT.FILL, SWT.FILL, true, true);
		content.setLayoutData(td);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		content.setLayout(layout);
	}

	/**
	 * Builds a bordered two-column warning strip: a medium warning icon on the left and wrapped
	 * read-only text with the "document changed" message, all on the info background.
	 */
	private Control createDocChangedControl() {
		Composite composite = new Composite(content, SWT.BORDER);
		GridData td = new GridData(GridData.FILL, SWT.NONE, true, false);
		composite.setLayoutData(td);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		composite.setBackground(backgroundColor);
		Label iconLabel = new Label(composite, SWT.NONE);
		ISwtImage iImage = (ISwtImage) SignatureStateImages.instance()
				.getWarning().getImage(EnumIconSize.MEDIUM);
		Image image = iImage.getImage(content.getDisplay());
		iconLabel.setImage(image);
		iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING,
				false, false));
		iconLabel.setBackground(backgroundColor);
		// Message
		Text label = new Text(composite, SWT.READ_ONLY | SWT.NO_FOCUS
				| SWT.MULTI | SWT.WRAP);
		label.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
		label.setText(Msg.getString("SignatureInfo.document.changed"));
		label.setBackground(backgroundColor);
		return composite;
	}

	/**
	 * Builds one bordered, read-only, wrapping text field that fills the width but takes only its
	 * natural height; used for the "not open" and "no signatures" messages.
	 */
	private Control createSimpleControl(String message) {
		Text label = new Text(content, SWT.BORDER | SWT.NO_FOCUS | SWT.MULTI
				| SWT.WRAP | SWT.READ_ONLY);
		label.setText(message);
		label.setBackground(backgroundColor);
		label.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true,
				false));
		return label;
	}

	/**
	 * The toolbar widget sits in a horizontal FillLayout composite aligned to the end of the row;
	 * touchAll right after building sets the initial enabled state of the buttons.
	 */
	private void createToolbar(Composite parent) {
		WidgetDefinition wdToolbar = createToolbarWidget();
		Composite composite = new Composite(parent, SWT.NONE);
		FillLayout layout2 = new FillLayout(SWT.HORIZONTAL);
		composite.setLayout(layout2);
		GridData data2 = new GridData(SWT.END, SWT.NONE, false, false, 2, 1);
		composite.setLayoutData(data2);
		toolbarWidgetImpl = WidgetTools.build(null, composite, wdToolbar,
				null);
		toolbarWidgetImpl.touchAll();
	}

	/**
	 * Builds a root toolitem definition holding one composite group with four actions, in order:
	 * open, validate, extended validate, details. Each needs a signed document to be enabled; both
	 * validation actions are also disabled while the document reports isChanged, so stale
	 * signatures are not validated.
	 */
	protected WidgetDefinition createToolbarWidget() {
		WidgetDefinition wdTree = new WidgetDefinition(null);
		wdTree.setType("toolitem");
		wdTree.setComposite(true);
		// buttons
		WidgetDefinition wdToolBtnsSign = new WidgetDefinition(wdTree);
		wdToolBtnsSign.setComposite(true);

		// Open
		{
			Action action = new Action() {
				@Override
				public boolean isEnabled(IFunctorCall _iFunctorCall) {
					if (getSignedDocument() == null) {
						return false;
					}
					return true;
				}

				@Override
				public Object perform(IFunctorCall _iFunctorCall) {
					openSignatureContainer();
					return null;
				}
			};
			action.setIconName("icons/open");
			Message message = new Message(Msg, "SignatureInfo.OpenTip");
			action.setLabel(message);
			WidgetDefinition.create(wdToolBtnsSign, action);
		}

		// Validate
		{
			Action action = new Action() {

				@Override
				public boolean isEnabled(IFunctorCall _iFunctorCall) {
					if (getSignedDocument() == null) {
						return false;
					}
					if (getSignedDocument().isChanged()) {
						return false;
					}
					return true;
				}

				@Override
				public Object perform(IFunctorCall _iFunctorCall) {
					validate();
					return null;
				}
			};
			action.setIconName("icons/quill_unknown");
			Message message = new Message(Msg, "SignatureInfo.ValidateTip");
			action.setLabel(message);
			WidgetDefinition.create(wdToolBtnsSign, action);
		}

		// Ext. Validate
		{
			Action action = new Action() {

				@Override
				public boolean isEnabled(IFunctorCall _iFunctorCall) {
					if (getSignedDocument() == null) {
						return false;
					}
					if (getSignedDocument().isChanged()) {
						return false;
					}
					return true;
				}

				@Override
				public Object perform(IFunctorCall _iFunctorCall) {
					validateExt();
					return null;
				}
			};
			action.setIconName("icons/date-time");
			Message message = new Message(Msg, "SignatureInfo.ValidateExtTip");
			action.setLabel(message);
			WidgetDefinition.create(wdToolBtnsSign, action);
		}

		// Show Details
		{
			Action action = new Action() {
				@Override
				public boolean isEnabled(IFunctorCall _iFunctorCall) {
					if (getSignedDocument() == null) {
						return false;
					}
					ISignedDocument signed = getSignedDocument();
					if (signed == null || signed.size() < 0) {
						return false;
					}
					return true;
				}

				@Override
				public Object perform(IFunctorCall _iFunctorCall) {
					showDetails();
					return null;
				}

			};
			action.setIconName("icons/validationdialog");
			Message message = new Message(Msg, "SignatureInfo.DetailsTip");
			action.setLabel(message);
			WidgetDefinition.create(wdToolBtnsSign, action);
		}

		return wdTree;
	}

	@Override
	public String getIconName() {
		return ICON_NAME;
	}

	@Override
	public String getLabelPrefix() {
		return Msg.getString("SignatureInfo.tab.label");
	}

	@Override
	public ILayoutInfo getLayoutInfo() {
		return new TileLayoutInfo("W");
	}

	public ISignedDocument getSignedDocument() {
		return signedDocument;
	}

	/**
	 * Asks the user for a PKCS#7 file and stops on null (cancelled or failed selection). The
	 * container is loaded against the current document's content, added to the signed document and
	 * validated at once. An IOException is reported with its localized message instead of being
	 * thrown.
	 */
	protected void openSignatureContainer() {
		ILocator pdfSource = requestPKCS7Locator();
		if (pdfSource == null) {
			return;
		}
		try {
			ISignatureContainer pkcs7 = PKCS7SignatureContainer
					.getSignatureContainer(getSignedDocument().getDocument(),
							pdfSource);
			getSignedDocument().addSignatureContainer(pkcs7);
			validate();
		} catch (IOException e) {
			Reporter.get().reportError(
					Msg.getString("SignatureInfo.OpenPKCS7FailedTitle"),
					Msg.getString(
							"SignatureInfo.OpenPKCS7Failed",
							e.getLocalizedMessage()), e, 0);
		}
	}

	/**
	 * Opens the load selector processor, starting in the directory holding the current document
	 * and filtered to the PKCS#7 document type. A FunctorInvocationException is handled like a
	 * cancel and yields null.
	 */
	private ILocator requestPKCS7Locator() {
		ILocator initialSelection = null;
		if (getSignedDocument() != null) {
			initialSelection = getSignedDocument().getDocument().getLocator()
					.getParent();
		}
		IDocumentType signatureType = DocumentOutlet.get().lookupDocumentType(
				"com.rentatix.document.pkcs7.PKCS7DocumentType");
		Args args = Args.createNamed("directory", initialSelection);
		args.put("documentTypeFilter", signatureType);
		try {
			return (ILocator) ProcessorTools.process(
					"com.rentatix.application.document.processor.LoadSelectorFactory",
					args);
		} catch (FunctorInvocationException e) {
			return null;
		}
	}

	/**
	 * A null document clears the signed document and its listener; otherwise the document is
	 * wrapped through SignedDocument.getSignedDocument.
	 */
	@Override
	protected void setDocument(IDocument document) {
		super.setDocument(document);
		if (document == null) {
			setSignedDocument(null);
		} else {
			ISignedDocument signed = SignedDocument.getSignedDocument(document);
			setSignedDocument(signed);
		}
	}

	/**
	 * Setting the same instance again returns at once, which avoids a second listener registration
	 * and a needless rebuild. The old document's listener is removed before the swap, so its later
	 * events no longer refresh this view.
	 */
	protected void setSignedDocument(ISignedDocument signedDocument) {
		if (this.signedDocument == signedDocument) {
			return;
		}
		if (this.signedDocument != null) {
			this.signedDocument.removeChangeEventListener(listenStateChanged);
			this.signedDocument = null;
		}
		this.signedDocument = signedDocument;
		if (this.signedDocument != null) {
			this.signedDocument.addChangeEventListener(listenStateChanged);
		}
		safeUpdateView();
	}

	/**
	 * Turns the signed document's current state into a tree of state nodes and shows it in a
	 * StateDialog parented to the application window's shell.
	 */
	protected void showDetails() {
		IStateNode content = StateNodeTools.createNode(getSignedDocument()
				.getState());
		StateDialog dlg = new StateDialog(SWTStageTools
				.getShell(getApplicationWindow().getComponent()), content,
				true);
		dlg.open();
	}
	
	/**
	 * The checks run in a fixed order: no signed document, then a changed document, then a size of
	 * zero or less, and only then the container list. For example, two containers where the first
	 * is a timestamp give a TimestampContainerComposite followed by a SignatureContainerComposite,
	 * in iterator order.
	 */
	private void updateContent() {
		createContentComposite();
		if (getSignedDocument() == null) {
			String message = Msg.getString("SignatureInfo.document.not_open");
			createSimpleControl(message);
			return;
		}
		if (getSignedDocument().isChanged()) {
			createDocChangedControl();
			return;
		}
		int n = signedDocument.size();
		if (n <= 0) {
			String message = Msg
					.getString("SignatureInfo.document.no_signatures");
			createSimpleControl(message);
			return;
		}
		
		Iterator<IVSSignatureContainer> iterSignContainer = signedDocument
				.containerStateIterator();
		while (iterSignContainer.hasNext()) {
			IVSSignatureContainer signContAdapter = iterSignContainer.next();
			ISignatureContainer signContainer = signContAdapter
					.getSignatureContainer();
			Composite containerComposite;
			// Timestamp containers get their own composite; every other container type uses the
			// generic signature composite.
			if (signContainer instanceof ITimestampContainer) {
				containerComposite = new TimestampContainerComposite(content,
						SWT.NONE, (ITimestampContainer) signContainer, this);
			} else {
				containerComposite = new SignatureContainerComposite(content,
						SWT.NONE, signContainer, this);
			}
			// Each container block fills the width but keeps its natural height, so the blocks
			// stack vertically inside the scrolled area.
			GridData data2 = new GridData(SWT.FILL, SWT.NONE, true, false);
			containerComposite.setLayoutData(data2);
		}
	}

	/**
	 * Does nothing before createComponent or after disposal. After the rebuild, the new content is
	 * handed to the scrolled composite and resized so the scroll range matches. The toolbar is
	 * then touched because a state change can alter which actions are enabled.
	 */
	protected void updateView() {
		if (scrolledComposite == null || scrolledComposite.isDisposed()) {
			return;
		}
		updateContent();
		scrolledComposite.setContent(content);
		scrolledComposite.resizeContent();
		if (toolbarWidgetImpl != null) {
			toolbarWidgetImpl.touchAll();
		}
	}

	/**
	 * Requests a full forced validation of the current signed document; it needs a non-null signed
	 * document, which the validate action's isEnabled ensures.
	 */
	protected void validate() {
		Args args = Args.createNamed("forceValidation",
				EnumForceValidationLevel.FULL);
		getSignedDocument().validate(args, false);
	}

	/**
	 * Runs the document validator wizard with full forced validation, block set to false and the
	 * current document. A failed invocation and a cancelled wizard both end without a message.
	 */
	protected void validateExt() {
		Args args = Args.create();
		args.put("forceValidation", EnumForceValidationLevel.FULL);
		args.put("block", false);
		args.put("document", getSignedDocument().getDocument());
		try {
			WizardTools.processWizardFactoryId(
					DocumentValidatorWizardFactory.ID, args);
		} catch (FunctorInvocationException e) {
		} catch (WizardCancelled e) {
		}
	}

}
