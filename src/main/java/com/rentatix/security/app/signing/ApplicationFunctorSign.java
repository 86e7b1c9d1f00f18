/*
 * Runs the document signer wizard for a document functor call by passing the call's args straight
 * to the wizard factory; a cancelled wizard is a normal, silent outcome.
 */
package com.rentatix.security.app.signing;

import com.rentatix.claptz.common.document.CommonDocumentFunctor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.document.signing.ui.DocumentSignerWizardFactory;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;

public class ApplicationFunctorSign extends CommonDocumentFunctor {

	@Override
	protected Object basicPerform(IDocument document, IArgs args)
			throws FunctorInvocationException {
		try {
			WizardTools.processWizardFactoryId(
					DocumentSignerWizardFactory.ID, args);
		} catch (WizardCancelled e) {
		}
		// Returns null whether the wizard finished or was cancelled.
		return null;
	}

}
