package com.rentatix.security.method.pkcs7.decryption.ui;

import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.app.decryption.ui.DecryptorDeviceSelectionWizardFactory;

import de.obvara.tools.functor.IArgs;

/**
 * A factory for the wizard selecting the device to decrypt a document.
 */
public class Pkcs7DecryptorDeviceSelectionWizardFactory extends
		DecryptorDeviceSelectionWizardFactory {

	/**
	 * The class name serves as the factory id.
	 */
	public static final String ID = Pkcs7DecryptorDeviceSelectionWizardFactory.class.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new Pkcs7DecryptorDeviceSelectionWizard(this, args);
	}

}
