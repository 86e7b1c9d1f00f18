/*
 * Creates wizards for RFC3161 document timestamping, each built around this factory and the
 * caller's args, and names the processor factory they use.
 */
package com.rentatix.security.method.rfc3161.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.method.rfc3161.RFC3161DocumentTimestampCreatorFactory;

import de.obvara.tools.functor.IArgs;

/**
 * Its wizards run the processor factory registered under
 * RFC3161DocumentTimestampCreatorFactory.ID.
 */
public class RFC3161DocumentTimestampCreatorWizardFactory extends
		CommonWizardFactory {

	/**
	 * The fully qualified class name is the key the preference page passes to
	 * WizardTools.lookupWizardFactory.
	 */
	public static final String ID = RFC3161DocumentTimestampCreatorWizardFactory.class
			.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new RFC3161DocumentTimestampCreatorWizard(this, args);
	}

	protected String getProcessorFactoryId() {
		return RFC3161DocumentTimestampCreatorFactory.ID;
	}

}
