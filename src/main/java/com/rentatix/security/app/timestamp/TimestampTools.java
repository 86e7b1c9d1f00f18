/*
 * Static helpers that start timestamp creation for a document and decide whether a changed
 * document may be signed. The command-line entry runs the timestamp wizard factory on a copy of
 * the arguments with the document added. The action entry invokes the document's
 * "application_createTimestamp" operation. isDocumentSignable uses the auto-save flag of
 * TimestampEnvironment, may ask through a dialog, and saves through a document saver processor.
 */
package com.rentatix.security.app.timestamp;

import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.app.common.ui.DocumentChangedMessageDialog;
import com.rentatix.security.document.timestamp.ui.DocumentTimestampCreatorWizardFactory;

import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TimestampTools {

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Returns silently when no document is obtained or the user cancels; other failures are
	 * reported.
	 */
	public static void cliPerformTimestampWizard(IFunctorCall call) {
		// Copies the arguments so that adding "document" leaves the caller's arguments unchanged.
		IArgs args = call.getArgs().copy();
		try {
			IDocument document = CommonDocumentProcessor.getDocument(args);
			if (document == null) {
				return;
			}
			args.put("document", document); //$NON-NLS-1$
			WizardTools.processWizardFactoryId(
					DocumentTimestampCreatorWizardFactory.ID, args);
		} catch (WizardCancelled e) {
			// nop
		} catch (Exception e) {
			String title = Msg.getString("TimestampTools.cliPerformTimestampCreatorWizard.title"); //$NON-NLS-1$
			String message = Msg.getString(
					"TimestampTools.cliPerformTimestampCreatorWizard.message", e.getLocalizedMessage()); //$NON-NLS-1$
			Reporter.get().reportError(title, message, e, 0);
		}
	}

	public static boolean isDocumentSignable(IDocument document) {
		if (document == null) {
			return false;
		}
		// An unchanged document is signable without saving.
		if (document.isChanged() == false) {
			return true;
		}
		boolean save = TimestampEnvironment.get().isAutoSaveDocument();
		// Asks only while auto-save is off; the answer is stored in the environment, so after the
		// user opts in, later changed documents are saved without a prompt.
		if (save == false) {
			// ask
			DocumentChangedMessageDialog dialog = new DocumentChangedMessageDialog(
					SWTStageTools.getParentShellOrDefault(), document);
			dialog.open();
			TimestampEnvironment environment = TimestampEnvironment.get();
			environment.setAutoSaveDocument(dialog.isAutoSaveDocument());
		}
		if (TimestampEnvironment.get().isAutoSaveDocument()) {
			saveDocument(document);
			// Save failures are only logged, so re-checking isChanged decides: a document still
			// marked changed yields false.
			return !document.isChanged();
		}
		// Reached when the user declined saving; the document stays unsaved and is not signable.
		return false;
	}

	public static void performTimestampWizard(IFunctorCall call) {
		// Unlike the command-line variant, the caller's arguments are passed on uncopied.
		IArgs args = call.getArgs();
		try {
			IDocument document = CommonDocumentProcessor.getDocument(args);
			if (document == null) {
				return;
			}
			document.invoke("application_createTimestamp", //$NON-NLS-1$
					args);
		} catch (Exception e) {
			// Unwraps one level, so a cancellation wrapped by invoke ends quietly; a
			// deeper-wrapped cancellation is reported as an error.
			Throwable cause = e.getCause() == null ? e : e.getCause();
			if (cause instanceof WizardCancelled) {
				return;
			}
			String title = Msg.getString("TimestampTools.performTimestampCreatorWizard.title"); //$NON-NLS-1$
			String message = Msg.getString("TimestampTools.performTimestampCreatorWizard.message", //$NON-NLS-1$
					cause.getLocalizedMessage());
			Reporter.get().reportError(title, message, cause, 0);
		}
	}

	protected static void saveDocument(IDocument document) {
		try {
			// save
			Args args = Args.create();
			args.put("document", document); //$NON-NLS-1$
			args.put("locatorRecentContext", null); //$NON-NLS-1$
			// Looks up the saver processor by its factory id string.
			ProcessorTools.process("com.rentatix.application.document.processor.DocumentSaverFactory", //$NON-NLS-1$
					args);
		} catch (Exception e) {
			Log.log(Level.WARNING, "can't save document '" + document.getLongName() + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

}
