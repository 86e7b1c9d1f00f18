package com.rentatix.security.app.signing.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

/**
 * A IWizardFactory returning an implementation of {@link IWizard} that allows
 * to select a digest signer device for signing.
 * 
 */
public class DigestSignerSelectionWizardFactory extends CommonWizardFactory {

	/**
	 * The id that identifies this wizard factory.
	 */
	public static final String ID = DigestSignerSelectionWizardFactory.class
			.getName();

	/**
	 * Each call creates a new wizard bound to this factory and to the given args.
	 */
	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new DigestSignerSelectionWizard(this, args);
	}

}
