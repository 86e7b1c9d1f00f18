/*
 * Runs the encryption-removal flow for the subject of the active application window. perform looks
 * the window up from the call args and hands it to removeEncryption. That method acts only when
 * the subject is a document processor holding an encrypted PDF. It then runs the remover processor
 * factory by ID, passing the document and the window's component as args. A cancelled wizard ends
 * quietly, while other invocation failures are rethrown as IllegalStateException.
 */
package com.rentatix.security.method.pdf.decryption.ui;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.document.pdf.PDFDocument;
import com.rentatix.security.method.pdf.decryption.PDFEncryptionRemoverFactory;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

public class EncryptionRemoveEffectFunctor extends CommonFunctor {

	public EncryptionRemoveEffectFunctor() {
		super();
	}

	@Override
	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		IApplicationWindow applicationWindow = ApplicationTools
				.getApplicationWindow(call.getArgs());
		removeEncryption(applicationWindow);
		// The work is done as a side effect, so the result is always null.
		return null;
	}

	protected void removeEncryption(IApplicationWindow applicationWindow) {
		IApplicationSubject subject = applicationWindow
				.getSubject();
		// Subjects of any other kind are ignored without feedback.
		if (subject instanceof IDocumentProcessor) {
			IDocumentProcessor documentProcessor = (IDocumentProcessor) subject;
			Args args = Args.create();
			IDocument document = ((IDocumentProcessor) subject)
					.getDocument();
			// Assumes the document is a PDFDocument backed by a PDDocument, and anything else
			// fails with ClassCastException. An unencrypted document returns here, so no wizard is
			// started.
			if (!((PDDocument) ((PDFDocument) document).getImpl())
					.isEncrypted()) {
				return;
			}
			// The wizard and its page in this package read the document back under the key
			// "document".
			args.put("document", document);
			args.put("component",
					applicationWindow.getComponent());
			try {
				WizardTools.processProcessorFactoryId(
						PDFEncryptionRemoverFactory.ID, args);
			} catch (WizardCancelled e) {
				// no feedback required at this point
			} catch (FunctorInvocationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
