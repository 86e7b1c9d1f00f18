/*
 * Decrypts with a device by reusing the base class's device-based flow, and supplies only the
 * sub-wizard that selects the device.
 */
package com.rentatix.security.method.pkcs7.decryption.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.app.decryption.ui.DeviceBasedDocumentDecryptorWizard;
import com.rentatix.security.app.decryption.ui.IDeviceSelectionWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Decrypts PKCS#7 enveloped data with a device that holds the key of a recipient.
 */
public class Pkcs7DocumentDecryptorWizard extends DeviceBasedDocumentDecryptorWizard {

	public Pkcs7DocumentDecryptorWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}

	@Override
	protected IDeviceSelectionWizard createDeviceSelectionWizard() throws ObjectCreationException {
		// The sub-wizard is created from the PKCS#7 device selection factory id and gets this
		// wizard's own args, so its choices land in the same args. The cast requires that factory
		// to yield an IDeviceSelectionWizard.
		return (IDeviceSelectionWizard) WizardTools.createWizard(Pkcs7DecryptorDeviceSelectionWizardFactory.ID,
				getArgs());
	}
}
