/*
 * Functor that installs the shared X509DownloadEnvironment when invoked; it ignores the call and
 * always returns null.
 */
package com.rentatix.security.x509download;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;

public class InstallX509Download implements IFunctor {

	@Override
	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		X509DownloadEnvironment.get().install();
		return null;
	}
}
