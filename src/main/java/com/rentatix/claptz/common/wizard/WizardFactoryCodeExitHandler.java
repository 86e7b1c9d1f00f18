/*
 * Resolves a code exit's source as a wizard factory id through WizardTools and returns the wizard
 * that the factory creates from the call's arguments.
 */
package com.rentatix.claptz.common.wizard;

import de.obvara.tools.codeexit.CodeExit;
import de.obvara.tools.codeexit.CommonCodeExitHandler;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A <code>ICodeExitHandler</code> using a reactors wizard outlet for processing
 * 
 */
public class WizardFactoryCodeExitHandler extends CommonCodeExitHandler {

	public Object perform(CodeExit exit, IFunctorCall call)
			throws FunctorInvocationException {
		checkCodeExitSource(exit);
		String className = exit.getSource();
		IArgs args = call.getArgs();
		IWizardFactory wizard = WizardTools.lookupWizardFactory(className);
		// An unknown id fails the call rather than returning null.
		if (wizard == null) {
			throw new FunctorInvocationException(
					"no wizard '" + className + "' found");  //$NON-NLS-1$//$NON-NLS-2$
		}
		try {
			// A null wizard from createWizard is returned as it is; creation failures keep their
			// cause, and anything else is wrapped with an unexpected-exception message.
			return wizard.createWizard(args);
		} catch (ObjectCreationException e) {
			throw new FunctorInvocationException(e);
		} catch (Exception e) {
			throw new FunctorInvocationException(
					"unexpected exception", e); //$NON-NLS-1$
		}
	}
}
