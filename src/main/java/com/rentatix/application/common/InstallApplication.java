/*
 * Prepares the runtime when performed: installs file-based document and application locator
 * factories, each searching the stage's absolute base directory, then starts the shared logging
 * environment and returns null.
 */
package com.rentatix.application.common;

import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.FileLocatorFactory;

public class InstallApplication implements IFunctor {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.functor.IFunctor#perform(de.obvara.tools.functor.
	 * IFunctorCall)
	 */
	public Object perform(IFunctorCall call)
			throws FunctorInvocationException {

		// install document file access

		FileLocatorFactory loc = new FileLocatorFactory();
		loc.setSearchPathDefinition(Stage.get().getBaseDir().getAbsolutePath());
		DocumentLocatorFactory.set(loc);

		// install application file access
		loc = new FileLocatorFactory();
		// A second factory instance is built so the application locator does not share the
		// document locator's object, though both use the same path.
		loc.setSearchPathDefinition(Stage.get().getBaseDir().getAbsolutePath());
		ApplicationLocatorFactory.set(loc);

		// start logging
		LoggingEnvironment.get().start();

		return null;
	}

}
