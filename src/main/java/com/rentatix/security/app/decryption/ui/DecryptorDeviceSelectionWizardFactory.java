/*
 * Creates a DecryptorDeviceSelectionWizard bound to this factory and the given arguments. ID is
 * the class name, and DeviceBasedDocumentDecryptorWizard passes it to WizardTools.createWizard to
 * obtain this wizard.
 */
package com.rentatix.security.app.decryption.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

/**
 * {@link IWizardFactory} for {@link DecryptorDeviceSelectionWizard}s
 */
public class DecryptorDeviceSelectionWizardFactory extends
		CommonWizardFactory {

	public static final String ID = DecryptorDeviceSelectionWizardFactory.class
			.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new DecryptorDeviceSelectionWizard(this, args);
	}
}
