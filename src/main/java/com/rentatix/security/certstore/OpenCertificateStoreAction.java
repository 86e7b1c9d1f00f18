/*
 * Action that opens the shared certificate store and returns no result.
 */
package com.rentatix.security.certstore;

import de.obvara.tools.action.Action;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

/**
 * Function that  opens the certificate store editor
 *
 */
public class OpenCertificateStoreAction extends Action {

	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		CertificateStore.get().open();
		return null;
	}

}
