package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.certstore.certs.KeystoreIDPasswordPage;

import de.obvara.tools.functor.IArgs;

/**
 * Wizard that imports identities (a private key with its certificate) from a JKS or PKCS#12
 * keystore: the file, the store password, the keys to import and the key password.
 */
public class KeystoreIDCertificateImporterWizard extends KeystoreWizard {

	public KeystoreIDCertificateImporterWizard(IWizardFactory factory,
			IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/id_import"); //$NON-NLS-1$
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new KeystoreImportFilePage(false));
		addPage(new KeystorePasswordPage());
		addPage(new SelectKeyPage());
		addPage(new KeystoreIDPasswordPage());
	}

}
