/*
 * Factory registered under its own class name as ID. Each basicCreateWizard call builds a new
 * ActivationWizard bound to this factory and the given args.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class ActivationWizardFactory extends CommonWizardFactory {

	public static final String ID = ActivationWizardFactory.class.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new ActivationWizard(this, args);
	}

}
