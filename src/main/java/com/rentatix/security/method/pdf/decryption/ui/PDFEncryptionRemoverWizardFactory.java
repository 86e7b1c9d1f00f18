/*
 * Creates a PDFEncryptionRemoverWizard for the given args. It ties the wizard to the remover
 * through that factory's ID, which is also the ID EncryptionRemoveEffectFunctor passes to
 * WizardTools.
 */
package com.rentatix.security.method.pdf.decryption.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.method.pdf.decryption.PDFEncryptionRemoverFactory;

import de.obvara.tools.functor.IArgs;

public class PDFEncryptionRemoverWizardFactory extends CommonWizardFactory {

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new PDFEncryptionRemoverWizard(this, args);
	}

	@Override
	protected String getProcessorFactoryId() {
		return PDFEncryptionRemoverFactory.ID;
	}
}
