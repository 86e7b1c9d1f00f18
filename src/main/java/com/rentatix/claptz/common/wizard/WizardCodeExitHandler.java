/*
 * Runs a code exit by passing its source, used as a wizard factory id, and the call's arguments to
 * WizardTools.processWizardFactoryId, then returns that result.
 */
package com.rentatix.claptz.common.wizard;

import de.obvara.tools.codeexit.CodeExit;
import de.obvara.tools.codeexit.CommonCodeExitHandler;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;

/**
 * A <code>ICodeExitHandler</code> using a reactors wizard outlet for processing
 * 
 */
public class WizardCodeExitHandler extends CommonCodeExitHandler {

	public Object perform(CodeExit exit, IFunctorCall call)
			throws FunctorInvocationException {
		checkCodeExitSource(exit);
		String className = exit.getSource();
		IArgs args = call.getArgs();
		try {
			Object result = WizardTools.processWizardFactoryId(className, args);
			return result;
		} catch (WizardCancelled e) {
			// ignore
		} catch (FunctorInvocationException e) {
			throw e;
		} catch (Exception e) {
			throw new FunctorInvocationException(e);
		}
		// Reached only after a WizardCancelled, so a cancelled wizard yields null; a
		// FunctorInvocationException passes through unchanged, and any other exception is wrapped
		// in one.
		return null;
	}
}
