package com.rentatix.security.method.pdf.encryption.ui;

import com.rentatix.security.method.pdf.decryption.ui.EncryptionRemoverWizardPageIntro;

/**
 * For a document that is encrypted already: its owner password must be given before the
 * encryption is replaced.
 */
public class EncryptorWizardPageIntro extends EncryptionRemoverWizardPageIntro {

	public EncryptorWizardPageIntro(String pageName) {
		super(pageName);
		setTitle(PACKAGE.Messages.getString("EncryptorWizardPageIntro.title")); //$NON-NLS-1$
	}
}
