/*
 * Static helpers that start document signing and decide whether a document may be signed. The GUI
 * path hands the call args to the document's own application_sign command. The command-line path
 * works on copied args, adds the document, holds an acquire/release lease around the wizard run
 * and reports failures through the Reporter. Before signing, isDocumentSignable checks the shared
 * SignatureEnvironment auto-save setting, asks the user through a dialog when it is off, and saves
 * through a processor looked up by factory name.
 */
package com.rentatix.security.app.signing;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.app.common.ui.DocumentChangedMessageDialog;
import com.rentatix.security.document.signing.ui.DocumentSignerWizardFactory;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SignatureTools {

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * A document sign wizard invoked with command line interface.
	 */
	public static void cliPerformSignatureWizard(IFunctorCall call) {
		IDocument document = null;
		Object current = null;
		try {
			// Uses args.copy() rather than the call's own args, because the document entry is
			// added to them below.
			IArgs args = call.getArgs().copy();
			document = CommonDocumentProcessor.getDocument(args);
			if (document == null) {
				return;
			}
			args.put("document", document); //$NON-NLS-1$
			// The value returned by acquire is passed back to release in the finally block, which
			// releases only when a document was found.
			current = document.acquire();
			WizardTools.processWizardFactoryId(
					DocumentSignerWizardFactory.ID, args);
		} catch (WizardCancelled e) {
			return;
		} catch (Exception e) {
			String title = Msg
					.getString("SignatureTools.cliPerformSignatureWizard.title"); //$NON-NLS-1$
			String message = Msg
					.getString(
							"SignatureTools.cliPerformSignatureWizard.message", e.getLocalizedMessage()); //$NON-NLS-1$
			Reporter.get().reportError(title, message, e, 0);
			return;
		} finally {
			if (document != null) {
				document.release(current);
			}
		}
	}

	/**
	 * Check, whether the associated document is signable.
	 * 
	 * @return True if the document has no unsaved changes (possibly after
	 *         saving it).
	 */
	public static boolean isDocumentSignable(IDocument document) {
		if (document == null) {
			return false;
		}
		if (!document.isChanged()) {
			return true;
		}
		// notify user about changed document state
		if (!SignatureEnvironment.get().isAutoSaveDocument()) {
			// When auto-save is off the user is asked, and their answer becomes the environment's
			// in-memory auto-save setting, so once it is switched on later calls skip the dialog.
			DocumentChangedMessageDialog dialog = new DocumentChangedMessageDialog(
					SWTStageTools.getParentShellOrDefault(), document);
			dialog.open();
			SignatureEnvironment.get().setAutoSaveDocument(dialog.isAutoSaveDocument());
		}
		if (SignatureEnvironment.get().isAutoSaveDocument()) {
			saveDocument(document);
			// saveDocument only logs failures, so the changed flag is checked again instead of
			// assuming the save worked.
			return !document.isChanged();
		}
		return false;
	}

	/**
	 * Execute the signing wizard
	 */
	public static void performSignatureWizard(IFunctorCall call) {
		try {
			IArgs args = call.getArgs();
			IDocument document = CommonDocumentProcessor.getDocument(args);
			if (document == null) {
				return;
			}
			document.invoke("application_sign", args); //$NON-NLS-1$
		} catch (Exception e) {
			// invoke may wrap the real failure; the cause, if present, is used both to detect a
			// cancelled wizard and for the error report.
			Throwable cause = e.getCause() == null ? e : e.getCause();
			if (cause instanceof WizardCancelled) {
				return;
			}
			String title = Msg
					.getString("SignatureTools.performSignatureWizard.title"); //$NON-NLS-1$
			String message = Msg
					.getString(
							"SignatureTools.performSignatureWizard.message", cause.getLocalizedMessage()); //$NON-NLS-1$
			Reporter.get().reportError(title, message, cause, 0);
		}
	}

	protected static void saveDocument(IDocument document) {
		try {
			Args args = Args.create();
			args.put("document", document); //$NON-NLS-1$
			args.put("locatorRecentContext", null); //$NON-NLS-1$
			ProcessorTools
					.process("com.rentatix.application.document.processor.DocumentSaverFactory", args); //$NON-NLS-1$
		} catch (Exception e) {
			Log.log(Level.WARNING, "can't save document '" //$NON-NLS-1$
					+ document.getLongName() + "'", e); //$NON-NLS-1$
		}
	}

}
