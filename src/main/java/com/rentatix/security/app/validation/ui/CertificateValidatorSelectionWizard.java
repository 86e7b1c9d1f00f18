/*
 * Lets the user choose among certificate validator factories, then runs the wizard of the chosen
 * factory. basicStart adds a selection page in front of the base wizard flow unless exactly one
 * factory exists. Each child wizard created for a factory inherits this wizard's launch flag when
 * it is a CommonWizard. process takes the selected child's result as this wizard's result.
 */
package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;
import com.rentatix.security.app.validation.ICertificateValidator;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateValidatorSelectionWizard extends ProcessorFactorySelectionWizard {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public CertificateValidatorSelectionWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
	}

	@Override
	protected void basicStart() {
		// do not show selection page if exactly one certificate validator is found
		if (getProcessorFactories().length != 1) {
			// With zero factories, or with two or more, this page is added and lists the same
			// array that getProcessorFactories returns.
			ProcessorFactorySelectionPage processorFactorySelectionPage = new ProcessorFactorySelectionPage(""); //$NON-NLS-1$
			processorFactorySelectionPage
					.setTitle(Msg.getString("CertificateValidatorSelectionWizard.SelectionPageLabel")); //$NON-NLS-1$
			processorFactorySelectionPage
					.setDescription(Msg.getString("CertificateValidatorSelectionWizard.SelectionPageDescription")); //$NON-NLS-1$
			processorFactorySelectionPage.setFactories(getProcessorFactories());
			processorFactorySelectionPage.setMayBeSkipped(false);
			addPage(processorFactorySelectionPage);
		}
		super.basicStart();
	}

	@Override
	protected IWizard createProcessorFactoryWizard(IProcessorFactory processorFactory) throws ObjectCreationException {
		IWizard processorFactoryWizard = super.createProcessorFactoryWizard(processorFactory);
		// Only CommonWizard children receive the launch flag; other IWizard implementations are
		// returned as created.
		if (processorFactoryWizard instanceof CommonWizard) {
			((CommonWizard) processorFactoryWizard).setLaunchProcessor(isLaunchProcessor());
		}
		return processorFactoryWizard;
	}

	public IProcessorFactory[] getStandardProcessorFactories() {
		// Collects every processor factory registered for the ICertificateValidator service.
		return ProcessorTools.lookupProcessorFactories(ICertificateValidator.class);
	}

	@Override
	protected boolean process() throws FunctorInvocationException {
		IWizard selectedProcessorFactoryWizard = getSelectedProcessorFactoryWizard();
		// If no child wizard was selected, the result is left unchanged, but finishing still
		// succeeds.
		if (selectedProcessorFactoryWizard != null) {
			setResult(selectedProcessorFactoryWizard.getResult());
		}
		return true;
	}

}
