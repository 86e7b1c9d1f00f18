/*
 * Factory producing a DecoratorSelectionWizard for the given args; its ID is its fully qualified
 * class name.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class DecoratorSelectionWizardFactory extends CommonWizardFactory {

	public static final String ID = DecoratorSelectionWizardFactory.class.getName();

	protected IWizard basicCreateWizard(IArgs args) {
		return new DecoratorSelectionWizard(this, args);
	}

}
