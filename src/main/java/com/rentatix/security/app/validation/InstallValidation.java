/*
 * Functor that calls install on the shared ValidationEnvironment instance and returns null;
 * UninstallValidation is its counterpart.
 */
package com.rentatix.security.app.validation;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;

public class InstallValidation implements IFunctor {

	@Override
	public Object perform(IFunctorCall call)
			throws FunctorInvocationException {
		ValidationEnvironment.get().install();
		return null;
	}

}
