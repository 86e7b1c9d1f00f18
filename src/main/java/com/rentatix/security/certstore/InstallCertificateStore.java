/*
 * Functor that takes the base directory from the file environment behind the invoking extension,
 * hands it to the shared certificate store environment, and then installs that environment; it
 * returns no result.
 */
package com.rentatix.security.certstore;

import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.environment.file.IFileEnvironment;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;

import java.io.File;

public class InstallCertificateStore implements IFunctor {

	public InstallCertificateStore() {
		super();
	}

	public Object perform(IFunctorCall functorCall)
			throws FunctorInvocationException {
		// The receiver must be an IExtension whose provider is an IFileEnvironment; otherwise
		// these casts throw ClassCastException.
		IExtension ext = (IExtension) functorCall.getReceiver();
		IFileEnvironment fileEnv = (IFileEnvironment) ext.getProvider();
		File baseDir = fileEnv.getBaseDir();
		CertificateStoreEnvironment.get().setBaseDir(baseDir);
		CertificateStoreEnvironment.get().install();
		return null;
	}

}
