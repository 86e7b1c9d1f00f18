/*
 * Runs a new CRLUpdater on the call arguments and returns null.
 */
package com.rentatix.security.crlstore;

import de.obvara.tools.action.Action;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

public class UpdateCRLsAction extends Action {

	public UpdateCRLsAction() {
		super();
	}

	@Override
	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		CRLUpdater updater = new CRLUpdater();
		updater.update(call.getArgs());
		return null;
	}
}
