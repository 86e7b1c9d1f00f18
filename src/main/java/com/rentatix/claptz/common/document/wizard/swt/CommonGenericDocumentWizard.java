package com.rentatix.claptz.common.document.wizard.swt;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

abstract public class CommonGenericDocumentWizard extends CommonDocumentWizard {

	private ProcessorFactorySelectionWizard factorySelectionWizard;

	protected CommonGenericDocumentWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setForcePreviousAndNextButtons(true);
	}

	@Override
	protected boolean basicPerformFinish() {
		if (factorySelectionWizard == null) {
			return super.basicPerformFinish();
		}
		IArgs resultArgs = factorySelectionWizard.getResultArgs();
		// Only the selected processor's args and its factory id are copied from the selection
		// wizard's results into this wizard's args.
		String ARG_argName = factorySelectionWizard
				.getSelectedProcessorArgsArgName();
		getArgs().put(ARG_argName, resultArgs.get(ARG_argName));
		String ARG_factoryId = factorySelectionWizard
				.getSelectedProcessorFactoryArgName();
		getArgs().put(ARG_factoryId, resultArgs.get(ARG_factoryId));
		setResult(factorySelectionWizard.getResult());
		return super.basicPerformFinish();
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		try {
			// If creation fails, the field stays null. basicPerformFinish and getResult check for
			// that.
			factorySelectionWizard = (ProcessorFactorySelectionWizard) WizardTools
					.createWizard(getFactorySelectionWizardId(), getArgs());
			// The selection wizard launches the chosen processor itself.
			factorySelectionWizard.setLaunchProcessor(true);
			addWizard(factorySelectionWizard);
		} catch (ObjectCreationException e) {
			// do nothing, the factory selection wizard will not be added.
		}
	}

	/**
	 * @return Returns the factorySelectionWizard.
	 */
	protected ProcessorFactorySelectionWizard getFactorySelectionWizard() {
		return factorySelectionWizard;
	}

	/**
	 * The id of the factory selection wizard.
	 * 
	 * @return The id of the factory selection wizard.
	 */
	protected abstract String getFactorySelectionWizardId();

	@Override
	public Object getResult() {
		// The result comes from the selection wizard, not from setResult; null if it was not created.
		if (factorySelectionWizard == null) {
			return null;
		}
		return factorySelectionWizard.getResult();
	}

}
