package com.rentatix.security.document.validation.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;

/**
 * Base class of the factories of document validation wizards.
 */
public abstract class CommonDocumentValidatorWizardFactory extends CommonWizardFactory {
	// no additional members
}
