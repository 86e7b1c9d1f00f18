package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;

/**
 * Base class of the factories of certificate validator wizards.
 */
public abstract class CommonCertificateValidatorWizardFactory extends CommonWizardFactory {
	// no additional members
}
