/*
 * Extension functor that takes the base directory from the file environment providing the calling
 * extension. It passes that directory to the CRL store environment and then runs install, so
 * default CRLs can later be copied from there.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.environment.file.IFileEnvironment;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;

import java.io.File;

public class InstallCRLStore implements IFunctor {

	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		IExtension ext = (IExtension) call.getReceiver();
		IFileEnvironment fe = (IFileEnvironment) ext.getProvider();
		File baseDir = fe.getBaseDir();
		CRLStoreEnvironment.get().setBaseDir(baseDir);
		CRLStoreEnvironment.get().install();
		return null;
	}
}
