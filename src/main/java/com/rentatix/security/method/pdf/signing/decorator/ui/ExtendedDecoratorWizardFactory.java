/*
 * Creates an ExtendedDecoratorWizard for the given wizard args and ties this factory, by its
 * class-name id, to the decorator's processor factory id.
 */
package com.rentatix.security.method.pdf.signing.decorator.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.method.pdf.signing.decorator.ExtendedDecoratorFactory;

import de.obvara.tools.functor.IArgs;

public class ExtendedDecoratorWizardFactory extends CommonWizardFactory {

	/**
	 * The id is the fully qualified class name.
	 */
	public static final String ID = ExtendedDecoratorWizardFactory.class
			.getName();

	protected IWizard basicCreateWizard(IArgs wizardArgs) {
		return new ExtendedDecoratorWizard(this, wizardArgs);
	}

	@Override
	public String getId() {
		return ID;
	}

	public String getProcessorFactoryId() {
		return ExtendedDecoratorFactory.ID;
	}
}
