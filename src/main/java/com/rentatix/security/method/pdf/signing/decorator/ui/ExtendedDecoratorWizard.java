package com.rentatix.security.method.pdf.signing.decorator.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Wizard that configures the extended signature appearance (text, image and their layout) on one
 * page; its args are the decorator args.
 */
public class ExtendedDecoratorWizard extends CommonWizard {

	public ExtendedDecoratorWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new ExtendedDecoratorPage("ExtendedDecoratorPage")); //$NON-NLS-1$
	}
}
