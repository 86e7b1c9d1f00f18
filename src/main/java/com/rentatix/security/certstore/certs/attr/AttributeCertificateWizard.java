/*
 * Sets up a file import wizard: the constructor sets the default image, and basicStart adds an
 * ImportFilePage after the common start.
 */
package com.rentatix.security.certstore.certs.attr;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.certstore.certs.keystore.ImportFilePage;

import de.obvara.tools.functor.IArgs;

/**
 * Wizard that imports attribute certificates from files.
 */
public class AttributeCertificateWizard extends CommonWizard {

	public AttributeCertificateWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/certificate_import"); //$NON-NLS-1$
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		// The page is built with true, while the keystore wizards pass false to their own file
		// page.
		addPage(new ImportFilePage(true));
	}

}
