/*
 * Builds a new ActivationProtocolOnlineWizard from this factory and the given args for each
 * request, and names ActivationOnlineProcessorFactory.ID as its processor factory id.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.application.activation.ActivationOnlineProcessorFactory;
import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class ActivationProtocolOnlineWizardFactory extends
		CommonWizardFactory {

	public static final String ID = ActivationProtocolOnlineWizardFactory.class
			.getName();

	protected IWizard basicCreateWizard(IArgs args) {
		ActivationProtocolOnlineWizard wizard = new ActivationProtocolOnlineWizard(
				this, args);
		return wizard;
	}

	protected String getProcessorFactoryId() {
		return ActivationOnlineProcessorFactory.ID;
	}

}
