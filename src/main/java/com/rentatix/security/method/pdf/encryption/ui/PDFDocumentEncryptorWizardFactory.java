/*
 * Factory that builds a PDFDocumentEncryptorWizard for the given args and reports the PDF document
 * encryptor factory's ID as its processor factory id.
 */
package com.rentatix.security.method.pdf.encryption.ui;

import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.document.encryption.ui.CommonDocumentEncryptorWizardFactory;
import com.rentatix.security.method.pdf.encryption.PDFDocumentEncryptorFactory;

import de.obvara.tools.functor.IArgs;

public class PDFDocumentEncryptorWizardFactory extends CommonDocumentEncryptorWizardFactory {

	protected IWizard basicCreateWizard(IArgs args) {

		return new PDFDocumentEncryptorWizard(this, args);
	}
	
	protected String getProcessorFactoryId() {
		return PDFDocumentEncryptorFactory.ID;
	}


}
