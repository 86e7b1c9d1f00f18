package com.rentatix.security.document.validation.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;

import de.obvara.tools.functor.IArgs;

/**
 * Validate a document at a reference time the user chooses; on finish the document validator
 * runs with the chosen "referenceDate".
 */
public class DocumentValidatorWizard extends CommonDocumentValidatorWizard {

	public DocumentValidatorWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new ReferenceTimePage());
	}
}
