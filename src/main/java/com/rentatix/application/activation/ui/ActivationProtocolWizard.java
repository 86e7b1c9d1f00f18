package com.rentatix.application.activation.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.jface.ChildWizardException;

/**
 * A way to activate the license (online, by phone). The {@link ActivationWizard} adds it as a
 * child when the user chooses it; it supplies the texts of the summary page and of the activation
 * wizard's error page, and its processor, if it has one, runs when the activation wizard finishes.
 */
public abstract class ActivationProtocolWizard extends CommonWizard {

	public ActivationProtocolWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
	}

	/**
	 * A failure is shown on the error page of the activation wizard that holds this one.
	 */
	@Override
	protected boolean basicPerformFinishFailed(Exception e) {
		if (getParentWizard() != null) {
			throw new ChildWizardException(e);
		}
		return super.basicPerformFinishFailed(e);
	}

	/**
	 * @return The text of the error page after this protocol failed.
	 */
	public abstract String getErrorPageText();

	/**
	 * @return The text of the summary page.
	 */
	public abstract String getSummaryPageText();
}
