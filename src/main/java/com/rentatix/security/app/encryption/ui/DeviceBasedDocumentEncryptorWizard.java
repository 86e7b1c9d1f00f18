/*
 * Base wizard for device-based encryption that nests an encryptor device selection wizard, created
 * in basicStart from the same arguments, and on finish copies its chosen device factory and device
 * arguments into this wizard's arguments under the keys DeviceBasedDocumentEncryptor reads.
 */
package com.rentatix.security.app.encryption.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.app.encryption.DeviceBasedDocumentEncryptor;
import com.rentatix.security.document.encryption.ui.CommonDocumentEncryptorWizard;

import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public abstract class DeviceBasedDocumentEncryptorWizard extends
		CommonDocumentEncryptorWizard {

	static final public String ARG_CERTIFICATEFILTER = "certificateFilter";

	private EncryptorDeviceSelectionWizard deviceSelectionWizard;

	/**
	 * @param factory
	 * @param args
	 */
	protected DeviceBasedDocumentEncryptorWizard(IWizardFactory factory,
			IArgs args) {
		super(factory, args);
		setForcePreviousAndNextButtons(true);
	}

	@Override
	protected boolean basicPerformFinish() {
		// Relies on basicStart having run, since deviceSelectionWizard is only set there.
		IArgs resultArgs = deviceSelectionWizard.getResultArgs();

		{
			String argName = deviceSelectionWizard.getSelectedProcessorArgsArgName();
			getArgs().put(DeviceBasedDocumentEncryptor.ARG_CEKENCRYPTORARGS,
					resultArgs.get(argName));
		}

		{
			String argName = deviceSelectionWizard
					.getSelectedProcessorFactoryArgName();
			getArgs().put(DeviceBasedDocumentEncryptor.ARG_CEKENCRYPTOR,
					resultArgs.get(argName));
		}

		// Both keys are put before the base finish runs, so anything the base does with getArgs()
		// already sees the chosen device.
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		try {
			// The nested wizard receives this wizard's own argument map, so a device already set
			// there is visible to it.
			deviceSelectionWizard = (EncryptorDeviceSelectionWizard) WizardTools
					.createWizard(EncryptorDeviceSelectionWizardFactory.ID,
							getArgs());
		} catch (ObjectCreationException e) {
			throw new TunnelingException(e);
		}
		addWizard(deviceSelectionWizard);
	}

	protected EncryptorDeviceSelectionWizard getDeviceSelectionWizard() {
		return deviceSelectionWizard;
	}

}
