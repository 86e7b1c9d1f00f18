/*
 * Opens the CRL store for the application window taken from the call arguments and returns null.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;

import de.obvara.tools.action.Action;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

public class OpenCRLStoreAction extends Action {

	/**
	 * Constructor for OpenCRLStoreAction.
	 */
	public OpenCRLStoreAction() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.action.Action#perform(IFunctorCall)
	 */
	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		IApplicationWindow applicationWindow = ApplicationTools
				.getApplicationWindow(call.getArgs());
		CRLStoreEnvironment.get().getStore().open(applicationWindow);
		return null;
	}
}
