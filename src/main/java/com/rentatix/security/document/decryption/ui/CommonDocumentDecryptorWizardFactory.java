/*
 * Abstract base for decryption wizard factories that reads the document from the "document"
 * argument and reports the decryptor factory ID as its processor factory ID.
 */
package com.rentatix.security.document.decryption.ui;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.wizard.CommonWizardFactory;

import de.obvara.tools.functor.IArgs;

abstract public class CommonDocumentDecryptorWizardFactory extends
		CommonWizardFactory implements IDocumentDecryptorWizardFactory {

	public static final String ID = CommonDocumentDecryptorWizardFactory.class
			.getName();

	/**
	 * A value that is not an IDocument makes this cast fail with ClassCastException.
	 */
	protected IDocument getDocument(IArgs args) {
		return (IDocument) args.get("document"); //$NON-NLS-1$
	}

	protected String getProcessorFactoryId() {
		return "com.rentatix.security.document.decryption.DocumentDecryptorFactory"; //$NON-NLS-1$
	}
}
