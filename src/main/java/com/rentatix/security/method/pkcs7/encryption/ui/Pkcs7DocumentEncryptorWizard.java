package com.rentatix.security.method.pkcs7.encryption.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.app.encryption.ui.DeviceBasedDocumentEncryptorWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Encrypts a document into PKCS#7 enveloped data: the file to write, then the device and its
 * recipients.
 */
public class Pkcs7DocumentEncryptorWizard extends DeviceBasedDocumentEncryptorWizard {

	public Pkcs7DocumentEncryptorWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}

	@Override
	protected void basicStart() {
		addPage(new PKCS7EncryptionLocatorSavePage("PKCS7EncryptionLocatorSavePage")); //$NON-NLS-1$
		super.basicStart();
	}
}
