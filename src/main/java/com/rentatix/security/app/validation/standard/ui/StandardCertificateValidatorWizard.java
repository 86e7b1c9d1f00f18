package com.rentatix.security.app.validation.standard.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.app.validation.ui.CommonCertificateValidatorWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Validate a certificate with the standard certificate validator at a reference date the user
 * chooses.
 */
public class StandardCertificateValidatorWizard extends CommonCertificateValidatorWizard {

	public StandardCertificateValidatorWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new StandardCertificateValidatorPage());
	}
}
