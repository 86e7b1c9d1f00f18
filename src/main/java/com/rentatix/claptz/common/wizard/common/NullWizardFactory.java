/*
 * Hands out NullWizard instances through the CommonWizardFactory creation hook, passing itself and
 * the arguments, which NullWizard ignores.
 */
package com.rentatix.claptz.common.wizard.common;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A dummy wizard factory creating {@link NullWizard} instances.
 */
public class NullWizardFactory extends CommonWizardFactory {

	@Override
	protected IWizard basicCreateWizard(IArgs args)
	        throws ObjectCreationException {
		return new NullWizard(this, args);
	}

}
