/*
 * Provides four toolbar actions for a SignatureInfo context: load a signature file, validate,
 * validate through a wizard, and show a state details dialog. Each action is a SignatureInfoAction
 * whose checked, enabled and perform queries take the SignatureInfo from the functor call. They
 * pass it, with the action id, to the protected actionIsChecked, actionIsEnabled and actionPerform
 * methods, which subclasses can override per id. declareActions registers actions under the CMD_
 * ids, and declareWidgetDefinitionsToolbar places triggers with the same ids, so the two must stay
 * in step. supports limits this factory to SignatureInfo objects.
 */
package com.rentatix.security.app.validation.info;

import com.rentatix.application.contribution.CommonWidgetDefinitionsFactory;
import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.widget.WidgetDefinitionBuilder;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.StateDialog;
import com.rentatix.security.app.validation.details.StateNodeTools;
import com.rentatix.security.document.validation.ISignedDocument;
import com.rentatix.security.document.validation.SignatureContainerTools;
import com.rentatix.security.document.validation.ui.DocumentValidatorWizardFactory;

import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.DocumentOutlet;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.EnumForceValidationLevel;
import de.obvara.tools.action.Action;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCancelledException;
import de.obvara.tools.functor.FunctorException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

public class WDSignatureInfoContext extends CommonWidgetDefinitionsFactory {

	/**
	 * Message bundle for labels and error texts; the annotation silences the warning that this
	 * name hides another field in scope.
	 */
	@SuppressWarnings("hiding")
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Inner class, so it can hand the enclosing factory to the Action constructor and reach its
	 * protected dispatch methods; one instance exists per command id.
	 */
	private class SignatureInfoAction extends Action {

		public SignatureInfoAction(String actionId) {
			super(actionId, WDSignatureInfoContext.this);
		}

		@Override
		public boolean isChecked(IFunctorCall call) {
			// Casts the call context unchecked, so a context that is not a SignatureInfo throws
			// ClassCastException here.
			SignatureInfo context = (SignatureInfo) WidgetContributionTools.getContext(call);
			return actionIsChecked(getId(), context);
		}

		@Override
		public boolean isEnabled(IFunctorCall call) {
			SignatureInfo context = (SignatureInfo) WidgetContributionTools.getContext(call);
			return actionIsEnabled(getId(), context);
		}

		@Override
		public Object perform(IFunctorCall call) {
			SignatureInfo context = (SignatureInfo) WidgetContributionTools.getContext(call);
			return actionPerform(getId(), context);
		}

	}

	/**
	 * These ids serve at once as registry ids, toolbar trigger ids and dispatch keys in
	 * actionIsEnabled and actionPerform.
	 */
	protected static final String CMD_OPEN = "properties";

	protected static final String CMD_VALIDATE = "validate";

	protected static final String CMD_VALIDATEEXT = "validateext";

	protected static final String CMD_DETAILS = "details";

	protected boolean actionIsChecked(String id, SignatureInfo info) {
		return false;
	}

	/**
	 * info must be non-null, since it is dereferenced before the id check; unknown ids fall
	 * through and are enabled.
	 */
	protected boolean actionIsEnabled(String id, SignatureInfo info) {
		ISignedDocument signedDocument = info.getSignedDocument();
		if (id == null) {
			return false;
		}
		if (id.equals(CMD_OPEN)) {
			return signedDocument != null;
		}
		if (id.equals(CMD_VALIDATE)) {
			// Validation is offered only for a present, unmodified signed document.
			return (signedDocument != null) && !signedDocument.isChanged();
		}
		if (id.equals(CMD_VALIDATEEXT)) {
			return (signedDocument != null) && !signedDocument.isChanged();
		}
		if (id.equals(CMD_DETAILS)) {
			return (signedDocument != null) && (signedDocument.size() >= 0);
		}
		return true;
	}

	/**
	 * A null id returns Boolean false, every other id returns null, and an unknown id does
	 * nothing. Any exception from a command is reported with the Error.Title heading and its
	 * localized message, then swallowed. The document is not rechecked for null here; that guard
	 * lives only in actionIsEnabled.
	 */
	protected Object actionPerform(String id, SignatureInfo info) {
		ISignedDocument signedDocument = info.getSignedDocument();
		try {
			if (id == null) {
				return false;
			}
			if (id.equals(CMD_OPEN)) {
				openSignatureContainer(signedDocument);
			} else if (id.equals(CMD_VALIDATE)) {
				validate(signedDocument);
			} else if (id.equals(CMD_VALIDATEEXT)) {
				validateExt(signedDocument);
			} else if (id.equals(CMD_DETAILS)) {
				showDetails(signedDocument, info.getApplicationWindow());
			}
		} catch (Exception e) {
			Reporter.get().reportError(
					Msg.getString("WDSignatureInfoContext.Error.Title"), //$NON-NLS-1$
					e.getLocalizedMessage(), e, 0);
		}
		return null;
	}

	@Override
	public void declareActions(IActionRegistry registry) {
		SignatureInfoAction action;

		// Each action gets its id, an icon name and a tooltip label, then is registered.
		action = new SignatureInfoAction(CMD_OPEN);
		action.setIconName("icons/open");
		action.setLabel(new Message(Msg, "SignatureInfo.OpenTip"));
		registry.registerAction(action);

		action = new SignatureInfoAction(CMD_VALIDATE);
		action.setIconName("icons/quill_unknown");
		action.setLabel(new Message(Msg, "SignatureInfo.ValidateTip"));
		registry.registerAction(action);

		action = new SignatureInfoAction(CMD_VALIDATEEXT);
		action.setIconName("icons/date-time");
		action.setLabel(new Message(Msg, "SignatureInfo.ValidateExtTip"));
		registry.registerAction(action);

		action = new SignatureInfoAction(CMD_DETAILS);
		action.setIconName("icons/validationdialog");
		action.setLabel(new Message(Msg, "SignatureInfo.DetailsTip"));
		registry.registerAction(action);
	}

	@Override
	protected void declareWidgetDefinitionsToolbar(WidgetDefinitionBuilder builder) {
		// Three groups split the triggers into file, validation and view sections; a trigger whose
		// id was never registered would have no action behind it.
		builder.startGroup("file", null);
		builder.createTrigger(CMD_OPEN);
		builder.endGroup();

		builder.startGroup("validation", null);
		builder.createTrigger(CMD_VALIDATE);
		builder.createTrigger(CMD_VALIDATEEXT);
		builder.endGroup();

		builder.startGroup("view", null);
		builder.createTrigger(CMD_DETAILS);
		builder.endGroup();
	}

	protected void openSignatureContainer(ISignedDocument signedDocument) {
		// A null locator means the user chose nothing, so the command ends quietly.
		ILocator dirLocator = requestSignatureLocator(signedDocument);
		if (dirLocator == null) {
			return;
		}
		try {
			IDocument container = DocumentTools.load(dirLocator);
			try {
				// The loaded file is wrapped as a signature container for the signed document's
				// underlying document, added, and the whole signed document is then validated
				// again.
				signedDocument.addSignatureContainer(SignatureContainerTools.createSignatureContainer(
						container, signedDocument.getDocument(), Args.create()));
				validate(signedDocument);
			} finally {
				// The loaded container is released even if adding or validating fails.
				container.release(null);
			}
		} catch (Exception e) {
			// Load, wrap and validation failures all end up here and are reported with the
			// OpenPKCS7Failed text, which embeds the exception's localized message.
			String title = Msg.getString("SignatureInfo.OpenPKCS7FailedTitle"); //$NON-NLS-1$
			String message = e.getLocalizedMessage();
			message = Msg.getString("SignatureInfo.OpenPKCS7Failed", message); //$NON-NLS-1$
			Reporter.get().reportError(title, message, e, 0);
		}
	}

	/**
	 * Let the user select a signature file, starting in the directory of the
	 * document.
	 * 
	 * @param document
	 *            The document whose directory is preselected.
	 * 
	 * @return The selected locator or null.
	 */
	private ILocator requestSignatureLocator(ISignedDocument document) {
		// Stays null for a null document, so the selector opens without a preset directory.
		ILocator dir = null;
		if (document != null) {
			ILocator docLocator = document.getDocument().getLocator();
			dir = docLocator.getParent();
		}
		Args args = Args.createNamed("directory", dir); //$NON-NLS-1$
		// The selector shows only the three signature-related document types looked up by id.
		args.put("documentTypeFilter", //$NON-NLS-1$
				new IDocumentType[] {
						DocumentOutlet
								.get()
								.lookupDocumentType(
										"com.rentatix.document.pkcs7.PKCS7DocumentType"), //$NON-NLS-1$
						DocumentOutlet
								.get()
								.lookupDocumentType(
										"com.rentatix.document.rfc3161.RFC3161DocumentType"), //$NON-NLS-1$
						DocumentOutlet.get().lookupDocumentType(
								"com.rentatix.document.ers.ERSDocumentType") });
		try {
			// The load selector processor returns the chosen locator; any FunctorException becomes
			// null, which the caller treats as no selection.
			return (ILocator) ProcessorTools.process(
					"com.rentatix.application.document.processor.LoadSelectorFactory", //$NON-NLS-1$
					args);
		} catch (FunctorException e) {
			return null;
		}
	}

	protected void showDetails(ISignedDocument signedDocument,
			IApplicationWindow window) {
		// Builds a node tree from the signed document's current state and shows it in a dialog
		// parented to the window's shell.
		IStateNode state = StateNodeTools.createNode(signedDocument.getState());
		StateDialog detailDialog = new StateDialog(SWTStageTools.getShell(window.getComponent()),
				state, true);
		detailDialog.open();
	}

	@Override
	public boolean supports(Object object, Object context) {
		return object instanceof SignatureInfo;
	}

	protected void validate(ISignedDocument signedDocument) {
		// Forces full validation rather than reusing any earlier result.
		signedDocument.validate(Args.createNamed("forceValidation", //$NON-NLS-1$
				EnumForceValidationLevel.FULL), false);
	}

	/**
	 * Hands the document to the validator wizard with full validation and block set to false.
	 * Cancellation and functor errors are dropped silently, while other exceptions still reach the
	 * catch in actionPerform.
	 */
	protected void validateExt(ISignedDocument signedDocument) {
		Args args = Args.create();
		args.put("forceValidation", EnumForceValidationLevel.FULL); //$NON-NLS-1$
		args.put("block", false); //$NON-NLS-1$
		args.put("document", signedDocument.getDocument()); //$NON-NLS-1$
		try {
			WizardTools.processWizardFactoryId(DocumentValidatorWizardFactory.ID, args);
		} catch (FunctorCancelledException e) {
			// do nothing
		} catch (FunctorException e) {
			// do nothing
		}
	}

}
