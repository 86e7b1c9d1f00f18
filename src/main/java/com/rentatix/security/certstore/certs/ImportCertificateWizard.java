package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionTreePage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

/**
 * A processor selection wizard that selects one of the processors that
 * implement the {@link ICertificateImporter} interface as selected processor.
 */
public class ImportCertificateWizard extends ProcessorFactorySelectionWizard {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Wizard Argument: Hide the importer selection page
	 */
	public static final String ARG_SKIPDEVICESELECTION = "skipDeviceSelection";

	/**
	 * Wizard Argument: List of available certificate importers
	 */
	public static final String ARG_AVAILABLECERTIFICATEIMPORTERS = "availableCertificateImporters";

	/**
	 * Create a certificate import wizard used to interactively import
	 * certificates from one of the known importers.
	 * <p>
	 * This wizard consists of two steps:
	 * <ul>
	 * <li>select the appropriate device</li>
	 * <li>parametrize the device</li>
	 * </ul>
	 * 
	 * @param factory
	 *            The factory responsible for the page
	 * @param args
	 *            The wizard functor arguments.
	 */
	public ImportCertificateWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		// The chosen importer factory is stored under "device" and its args under "deviceArgs".
		setSelectedProcessorArgsArgName("deviceArgs");
		setSelectedProcessorFactoryArgName("device");
	}

	/**
	 * @see com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard#basicStart()
	 */
	@Override
	protected void basicStart() {
		// select device step
		setProcessorFactorySelectorArgName(ARG_AVAILABLECERTIFICATEIMPORTERS);
		// The selector arg name is set above before getProcessorFactories() is called for this
		// page.
		ProcessorFactorySelectionTreePage importerPage = new ProcessorFactorySelectionTreePage("");
		importerPage.setTitle(Msg.getString("SelectImporterPage.TitlePage"));
		importerPage.setFactories(getProcessorFactories());
		// The selection cannot be skipped. With skipDeviceSelection it is only hidden and stays in
		// the wizard.
		importerPage.setMayBeSkipped(false);
		addPage(importerPage);
		if (isSkipDeviceSelection()) {
			importerPage.setHidden(true);
		}
		// This page is added before the base class starts, so it comes first.
		super.basicStart();
	}

	/**
	 * @see com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard#createProcessorFactoryWizardArgs(com.rentatix.claptz.common.processor.IProcessorFactory)
	 */
	@Override
	protected IArgs createProcessorFactoryWizardArgs(IProcessorFactory selectedDeviceFactory) {
		IArgs args = super.createProcessorFactoryWizardArgs(selectedDeviceFactory);
		// Passes the wizard's "locator" into the chosen importer's args.
		// FileBasedCertificateImporterFactory reads it under that name.
		args.put("locator", getArgs().get("locator"));
		return args;
	}

	public IProcessorFactory[] getStandardProcessorFactories() {
		return ProcessorTools.lookupProcessorFactories(ICertificateImporter.class);
	}

	/**
	 * @see com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard#isAvailable(com.rentatix.claptz.common.processor.IProcessorFactory)
	 */
	@Override
	protected boolean isAvailable(IProcessorFactory candidate) {
		// every factory counts as available when the selection is skipped
		if (isSkipDeviceSelection()) {
			// Bypasses the base check entirely, because the hidden page cannot offer a choice.
			return true;
		}
		return super.isAvailable(candidate);
	}

	/**
	 * Returns the skipDeviceSelection.
	 * 
	 * @return Returns the skipDeviceSelection.
	 */
	protected boolean isSkipDeviceSelection() {
		// False unless the args set "skipDeviceSelection" to true.
		return ArgTools.getBool(getArgs(), ARG_SKIPDEVICESELECTION, false);
	}

}
