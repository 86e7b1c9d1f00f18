/*
 * Creates decryption wizards by asking the document itself. basicCreateWizard reads the "document"
 * argument, invokes the document's "WizardDecryptor" method with the same args and casts the
 * result to IWizard. Every failure surfaces as ObjectCreationException, and initializeWizard adds
 * no further setup.
 */
package com.rentatix.security.document.decryption.ui;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentDecryptorWizardFactory extends CommonWizardFactory {

	public static final String ID = DocumentDecryptorWizardFactory.class
			.getName();

	public static final String METHOD_WIZARDDECRYPTOR = "WizardDecryptor"; //$NON-NLS-1$

	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		IDocument doc = (IDocument) args.get("document"); //$NON-NLS-1$
		// A missing document is rejected here, so invoke is never reached with null.
		if (doc == null) {
			throw new ObjectCreationException("factory '" //$NON-NLS-1$
					+ getId()
					+ "' ARG_DOCUMENT may not be null"); //$NON-NLS-1$
		}
		try {
			return (IWizard) doc.invoke(METHOD_WIZARDDECRYPTOR, args);
		} catch (MethodException e) {
			// Unwraps the exception raised inside the method where there is one, so callers see
			// the real failure rather than the MethodException around it.
			Throwable cause = (e.getCause() == null) ? e : e.getCause();
			throw new ObjectCreationException(cause);
		} catch (Exception e) {
			// Any other exception, including a ClassCastException from the cast, is wrapped with a
			// generic message.
			throw new ObjectCreationException("unexpected exception", e); //$NON-NLS-1$
		}
	}

	protected String getProcessorFactoryId() {
		return "com.rentatix.security.document.decryption.DocumentDecryptorFactory"; //$NON-NLS-1$
	}

	protected void initializeWizard(IWizard wizard)
			throws ObjectCreationException {
	}
}
