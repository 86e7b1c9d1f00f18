/*
 * Creates a new ActivationProtocolPhoneWizard bound to this factory and the given args for each
 * request; unlike the online factory, it names no processor factory id.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class ActivationProtocolPhoneWizardFactory extends
		CommonWizardFactory {

	public static final String ID = ActivationProtocolPhoneWizardFactory.class
			.getName();

	protected IWizard basicCreateWizard(IArgs args) {
		ActivationProtocolPhoneWizard wizard = new ActivationProtocolPhoneWizard(
				this, args);
		return wizard;
	}

}
