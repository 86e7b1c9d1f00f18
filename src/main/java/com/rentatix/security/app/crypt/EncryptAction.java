/*
 * An action that runs the document encryption wizard on the document shown in the active
 * application window. isEnabled requires that the window's subject is a document processor whose
 * document type has at least one encryptor factory in CryptEnvironment. perform first requires the
 * document to be unchanged. A changed document may prompt the user through
 * DocumentChangedMessageDialog, is saved if the auto-save preference is on, and counts as ready
 * only if saving cleared its changed flag. The constructor publishes the most recently built
 * instance for get.
 */
package com.rentatix.security.app.crypt;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.app.common.ui.DocumentChangedMessageDialog;
import com.rentatix.security.document.encryption.ui.DocumentEncryptorWizardFactory;

import de.obvara.tools.action.Action;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.util.logging.Level;

public class EncryptAction extends Action {

	/**
	 * Null until an instance is constructed; each new instance replaces the previous one.
	 */
	private static EncryptAction INSTANCE;

	public static EncryptAction get() {
		return INSTANCE;
	}

	private static final MessageBundle Msg = PACKAGE.Messages;

	public EncryptAction() {
		INSTANCE = this;
	}

	public boolean isChecked(IFunctorCall functorCall) {
		return false;
	}

	/**
	 * An unchanged document passes at once. For a changed one, the dialog appears only while
	 * auto-save is off, and its check box becomes the stored preference, so a ticked box
	 * suppresses the dialog from then on. Example: the preference is off and the user leaves the
	 * box clear, so the preference stays false, nothing is saved, and encryption is abandoned.
	 */
	private boolean isDocumentEncryptable(IDocument document) {
		if (!document.isChanged()) {
			return true;
		}
		if (!CryptEnvironment.get().isAutoSaveDocument()) {
			DocumentChangedMessageDialog dlg = new DocumentChangedMessageDialog(
					SWTStageTools.getParentShellOrDefault(), document);
			dlg.open();
			// A dialog closed without OK stores false.
			CryptEnvironment.get().setAutoSaveDocument(dlg.isAutoSaveDocument());
		}
		if (CryptEnvironment.get().isAutoSaveDocument()) {
			saveDocument(document);
			// Save errors are only logged, so success is judged by whether the document is still
			// marked changed.
			return !document.isChanged();
		}
		return false;
	}

	public boolean isEnabled(IFunctorCall functorCall) {
		IApplicationWindow window = ApplicationTools
				.getApplicationWindow(functorCall.getArgs());
		if (window == null) {
			return false;
		}
		IApplicationSubject subject = window.getSubject();
		if (subject instanceof IDocumentProcessor) {
			IDocument document = ((IDocumentProcessor) subject).getDocument();
			if (document != null) {
				return isEncryptorAvailable(document.getType());
			}
		}
		return false;
	}

	protected boolean isEncryptorAvailable(IDocumentType docType) {
		if (docType == null) {
			return false;
		}
		return CryptEnvironment.get().getDocumentEncryptorFactories(docType).length > 0;
	}

	public Object perform(IFunctorCall functorCall) {
		IApplicationWindow window = ApplicationTools
				.getApplicationWindow(functorCall.getArgs());
		// Assumes a window exists and its subject is an IDocumentProcessor, the same conditions
		// isEnabled checks.
		IDocumentProcessor docProcessor = (IDocumentProcessor) window
				.getSubject();
		IDocument document = docProcessor.getDocument();
		if (!isDocumentEncryptable(document)) {
			return null;
		}

		// Only the document is passed, unlike cliPerformEncryptionWizard, which forwards the
		// call's own args.
		Args args = Args.create();
		args.put("document", document); //$NON-NLS-1$
		try {
			return WizardTools.processWizardFactoryId(
					DocumentEncryptorWizardFactory.ID, args);
		} catch (FunctorInvocationException e) {
			// A cancelled wizard falls through to return null without a report.
			Reporter.get().reportError("Error", e.getMessage(), e, 0); //$NON-NLS-1$
		} catch (WizardCancelled e) {
		}
		return null;
	}

	protected void saveDocument(IDocument document) {
		try {
			Args args = Args.create();
			args.put("document", document); //$NON-NLS-1$
			args.put("locatorRecentContext", null); //$NON-NLS-1$
			ProcessorTools
					.process(
							"com.rentatix.application.document.processor.DocumentSaverFactory", args); //$NON-NLS-1$
		} catch (Exception e) {
			// Only a warning is logged, and the caller sees the document still marked changed.
			PACKAGE.Log.log(Level.WARNING, "can't save document '" //$NON-NLS-1$
					+ document.getLongName() + "'", e); //$NON-NLS-1$
		}
	}
}
