/*
 * Sets up an HTTP import wizard: the constructor sets the default image, and basicStart adds an
 * address page after the common start.
 */
package com.rentatix.security.certstore.certs.http;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Wizard that imports a certificate downloaded from an HTTP address.
 */
public class HTTPCertificateImporterWizard extends CommonWizard {

	public HTTPCertificateImporterWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/certificate_import"); //$NON-NLS-1$
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		// Added after super.basicStart, so the common wizard setup runs first.
		addPage(new HTTPAddressPage());
	}

}
