/*
 * Factory for the concrete document validation wizard. basicCreateWizard builds a
 * DocumentValidatorWizard tied to this factory and its arguments, and getProcessorFactoryId links
 * it to DocumentValidatorFactory.
 */
package com.rentatix.security.document.validation.ui;

import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.document.validation.DocumentValidatorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentValidatorWizardFactory extends
		CommonDocumentValidatorWizardFactory {

	/**
	 * The fully qualified class name serves as this factory's public ID.
	 */
	public static final String ID = DocumentValidatorWizardFactory.class
			.getName();

	public DocumentValidatorWizardFactory() {
		super();
	}

	@Override
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		return new DocumentValidatorWizard(this, args);
	}

	@Override
	public String getProcessorFactoryId() {
		return DocumentValidatorFactory.ID;
	}

}
