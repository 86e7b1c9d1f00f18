/*
 * Creates a new CertificateValidatorSelectionWizard on each call and publishes ID, its class name,
 * so callers such as CertificateValidatorWizard can create it through WizardTools.
 */
package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class CertificateValidatorSelectionWizardFactory extends CommonWizardFactory {

	final public static String ID = CertificateValidatorSelectionWizardFactory.class.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new CertificateValidatorSelectionWizard(this, args);
	}

}
