package com.rentatix.security.certstore.certs.pem;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.certstore.certs.IDPasswordPage;

import de.obvara.tools.functor.IArgs;

/**
 * Wizard that imports a PEM private key with its PEM certificate: the two files and the password
 * of the key.
 */
public class PEMKeyImporterWizard extends CommonWizard {

	public PEMKeyImporterWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/id_import"); //$NON-NLS-1$
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new PEMLocatorPage());
		IDPasswordPage passwordPage = new IDPasswordPage();
		passwordPage.setIdPasswordArgName(PEMKeyImporter.ARG_PASSWORD);
		addPage(passwordPage);
	}

}
