/*
 * The top-level export wizard. It embeds the exporter selection wizard and, on finish, copies the
 * chosen exporter factory and its arguments into its own arguments. Those are the keys
 * GenericCertificateExporterFactory reads.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericCertificateExporterWizard extends CommonWizard {

	private ExportCertificateWizard deviceSelectionWizard;

	public GenericCertificateExporterWizard(IWizardFactory creatingFactory,
			IArgs args) {
		super(creatingFactory, args);
		setForcePreviousAndNextButtons(true);
		setDefaultImageName("icons/certificate");
	}

	@Override
	protected boolean basicPerformFinish() {
		// Relies on basicStart having created the nested wizard. The values are copied under the
		// key names the nested wizard reports, "deviceArgs" and "device", before the superclass
		// finish runs.
		IArgs resultArgs = deviceSelectionWizard.getResultArgs();
		String selectedDeviceArgArg = deviceSelectionWizard
				.getSelectedProcessorArgsArgName();
		getArgs()
				.put(selectedDeviceArgArg, resultArgs.get(selectedDeviceArgArg));
		String selectedDeviceFactoryArg = deviceSelectionWizard
				.getSelectedProcessorFactoryArgName();
		getArgs().put(selectedDeviceFactoryArg,
				resultArgs.get(selectedDeviceFactoryArg));
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		try {
			// The checked creation exception is wrapped in an unchecked TunnelingException because
			// basicStart declares none.
			deviceSelectionWizard = (ExportCertificateWizard) WizardTools
					.createWizard(ExportCertificateWizardFactory.ID, getArgs());
		} catch (ObjectCreationException e) {
			throw new TunnelingException(e);
		}
		addWizard(deviceSelectionWizard);
	}
}
