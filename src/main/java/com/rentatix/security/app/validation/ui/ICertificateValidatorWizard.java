package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.wizard.IWizard;

/**
 * Marker type for certificate validator wizards. It adds nothing to IWizard.
 */
public interface ICertificateValidatorWizard extends IWizard {
	// no additional methods
}
