/*
 * Export wizard that embeds a device-selection sub-wizard. On start it copies its own args and
 * lets subclasses add entries. It then creates an ExportCertificateWizard from those and adds it
 * as a sub-wizard. On finish it copies the chosen device factory and that device's args back into
 * its own args before the normal finish, so basicStart must have run first.
 */
package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.certificate.export.ExportCertificateWizard;
import com.rentatix.security.certificate.export.ExportCertificateWizardFactory;

import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

abstract public class DeviceBasedCertificateExporterWizard extends CommonWizard {
	private ExportCertificateWizard deviceSelectionWizard;
	
	public DeviceBasedCertificateExporterWizard(IWizardFactory factory,
			IArgs args) {
		super(factory, args);
		setForcePreviousAndNextButtons(true);
		setDefaultImageName("icons/certificate");
	}

	@Override
	protected boolean basicPerformFinish() {
		IArgs deviceArgs = deviceSelectionWizard.getResultArgs();
		String deviceArgsArgName = deviceSelectionWizard.getSelectedProcessorArgsArgName();
		// The argument names come from the sub-wizard, so these keys match whatever device
		// settings it reports; the values are read from its result args.
		getArgs().put(deviceArgsArgName, deviceArgs.get(deviceArgsArgName));
		String deviceFactoryArgName = deviceSelectionWizard.getSelectedProcessorFactoryArgName();
		getArgs().put(deviceFactoryArgName, deviceArgs.get(deviceFactoryArgName));
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		/*
		 * Create sub wizards
		 */
		IArgs deviceArgs = getArgs().copy();
		try {
			fillDeviceArgs(deviceArgs);
			deviceSelectionWizard = ((ExportCertificateWizard)WizardTools.createWizard(
					ExportCertificateWizardFactory.ID, deviceArgs));
		} catch (ObjectCreationException e) {
			// basicStart declares no checked exceptions, so both kinds are wrapped in the
			// unchecked TunnelingException.
			throw new TunnelingException(e);
		} catch (Exception e) {
			throw new TunnelingException(e);
		}
		addWizard(deviceSelectionWizard);
	}
	
	/**
	 * This method is called in order to populate the export properties of the
	 * export device before invoking it.
	 * 
	 * @param deviceArgs
	 * @throws Exception
	 */
	protected void fillDeviceArgs(IArgs deviceArgs) throws Exception {
		// may be extended
	}

}
