package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.wizard.IWizardFactory;

import de.obvara.tools.functor.IArgs;

/**
 * Wizard that imports public certificates from a keystore or certificate file: the file, the
 * store password where the store needs one, and the certificates to import.
 */
public class KeystoreCertificateImporterWizard extends KeystoreWizard {

	public KeystoreCertificateImporterWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/certificate_import"); //$NON-NLS-1$
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new KeystoreImportFilePage(false));
		addPage(new KeystorePasswordPage());
		addPage(new SelectCertificatePage());
	}

}
