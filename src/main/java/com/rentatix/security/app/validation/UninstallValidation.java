/*
 * Functor that calls uninstall on the shared ValidationEnvironment instance and returns null, as
 * the counterpart of InstallValidation.
 */
package com.rentatix.security.app.validation;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;

public class UninstallValidation implements IFunctor {

	@Override
	public Object perform(IFunctorCall call)
			throws FunctorInvocationException {
		ValidationEnvironment.get().uninstall();
		return null;
	}
}
