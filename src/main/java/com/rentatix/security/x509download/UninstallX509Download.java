/*
 * Functor whose call makes the shared download environment uninstall, which writes its current
 * settings to preferences; it returns null.
 */
package com.rentatix.security.x509download;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;

public class UninstallX509Download implements IFunctor {

    public Object perform(IFunctorCall call) throws FunctorInvocationException {
        X509DownloadEnvironment.get().uninstall();
        return null;
    }

}
