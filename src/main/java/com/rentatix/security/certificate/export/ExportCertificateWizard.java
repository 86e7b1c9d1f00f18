/*
 * Lets the user pick one of the registered certificate exporter factories and then runs that
 * factory's own wizard. The choice is stored under the "device" and "deviceArgs" keys, which
 * GenericCertificateExporter reads. The certificate, private key and key password from this
 * wizard's arguments are copied into the arguments of the chosen factory's wizard.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public class ExportCertificateWizard extends ProcessorFactorySelectionWizard {

	/**
	 * The attribute name for access to the available deviceFactories (subject
	 * to selection)
	 */
	public final static String ARG_AVAILABLECERTIFICATEEXPORTERS = "availableCertificateExporters";

	private static final MessageBundle Msg = PACKAGE.Messages;

	public ExportCertificateWizard(IWizardFactory creatingFactory, IArgs args) {
		super(creatingFactory, args);
		// Ties the result key names to GenericCertificateExporter's constants so its factory finds
		// the chosen exporter and its arguments.
		setSelectedProcessorArgsArgName(GenericCertificateExporter.ARG_DEVICEARGS);
		setSelectedProcessorFactoryArgName(GenericCertificateExporter.ARG_DEVICE);
	}

	@Override
	protected void basicStart() {
		setProcessorFactorySelectorArgName(ARG_AVAILABLECERTIFICATEEXPORTERS);
		ProcessorFactorySelectionPage selectionPage = new ProcessorFactorySelectionPage(
				"", 1);
		selectionPage
				.setTitle(Msg.getString("ExportCertificateWizard.TitlePage"));
		selectionPage.setFactories(getProcessorFactories());
		// The page is mandatory; with exactly one factory it is still added but hidden.
		selectionPage.setMayBeSkipped(false);
		addPage(selectionPage);
		// no choice to make with a single exporter
		if (getProcessorFactories().length == 1) {
			selectionPage.setHidden(true);
		}
		super.basicStart();
	}

	@Override
	protected IArgs createProcessorFactoryWizardArgs(IProcessorFactory factory) {
		IArgs args = super.createProcessorFactoryWizardArgs(factory);
		// Forwards the certificate, the key and the key password to the chosen exporter's wizard;
		// the key entries use the literal names "privateKey" and "privateKeyPassword".
		args.put(ICertificateExporter.ARG_CERTIFICATE, getArgs().get(
				ICertificateExporter.ARG_CERTIFICATE));
		args.put("privateKey", getArgs().get("privateKey"));
		args.put("privateKeyPassword", getArgs().get("privateKeyPassword"));
		return args;
	}

	@Override
	public IProcessorFactory[] getStandardProcessorFactories() {
		// The candidates are all processor factories registered for ICertificateExporter.
		return ProcessorTools
				.lookupProcessorFactories(ICertificateExporter.class);
	}

}
