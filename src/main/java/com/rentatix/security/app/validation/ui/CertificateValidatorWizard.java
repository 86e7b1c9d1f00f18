/*
 * Outer certificate-validation wizard that embeds a CertificateValidatorSelectionWizard as a
 * child. basicStart creates the child, marks it to launch its processor and adds it.
 * basicPerformFinish copies the chosen factory and its processor args from the child's result args
 * into this wizard's args. getResult hands back the child's result. basicStart must run before
 * finishing or calling getResult, since both use the child.
 */
package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateValidatorWizard extends CommonWizard {

	private CertificateValidatorSelectionWizard methodSelectionWizard;

	public CertificateValidatorWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
		setForcePreviousAndNextButtons(true);
		setDefaultImageName("icons/certificate"); //$NON-NLS-1$
	}

	@Override
	protected boolean basicPerformFinish() {
		IArgs resultArgs = methodSelectionWizard.getResultArgs();
		// get the previously created processor args and add them to this wizards args
		String selectedProcessorArgsArgName = methodSelectionWizard.getSelectedProcessorArgsArgName();
		// The arg names come from the child, so these keys always match the ones it used when
		// storing its results.
		getArgs().put(selectedProcessorArgsArgName, resultArgs.get(selectedProcessorArgsArgName));
		// get which factory was selected and add it to this wizards args
		String selectedProcessorFactoryArgName = methodSelectionWizard.getSelectedProcessorFactoryArgName();
		getArgs().put(selectedProcessorFactoryArgName, resultArgs.get(selectedProcessorFactoryArgName));
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		// create the method selection child wizard
		try {
			IArgs methodSelectionWizardArgs = Args.create();
			// The child receives this wizard's args map under the key "selectedProcessorArgs".
			methodSelectionWizardArgs.put("selectedProcessorArgs", getArgs()); //$NON-NLS-1$

			methodSelectionWizard = (CertificateValidatorSelectionWizard) WizardTools
					.createWizard(CertificateValidatorSelectionWizardFactory.ID, methodSelectionWizardArgs);
			methodSelectionWizard.setLaunchProcessor(true);
		} catch (ObjectCreationException e) {
			// basicStart cannot throw checked exceptions, so a failed child creation is rethrown
			// wrapped in the unchecked TunnelingException.
			throw new TunnelingException(e);
		}
		addWizard(methodSelectionWizard);
	}

	protected CertificateValidatorSelectionWizard getMethodSelectionWizard() {
		return methodSelectionWizard;
	}

	@Override
	public Object getResult() {
		return methodSelectionWizard.getResult();
	}
}
