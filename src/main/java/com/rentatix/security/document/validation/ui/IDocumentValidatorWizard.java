package com.rentatix.security.document.validation.ui;

import com.rentatix.claptz.common.wizard.IWizard;

/**
 * Marker type for document validation wizards. It adds nothing to IWizard.
 */
public interface IDocumentValidatorWizard extends IWizard {
	// no additional methods
}
