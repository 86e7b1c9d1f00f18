/*
 * Code exit handler that creates a processor from the factory whose id is the exit's source, using
 * the call's arguments, and returns it.
 */
package com.rentatix.claptz.common.processor;

import de.obvara.tools.codeexit.CodeExit;
import de.obvara.tools.codeexit.CommonCodeExitHandler;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;

public class ProcessorFactoryCodeExitHandler extends CommonCodeExitHandler {

	public ProcessorFactoryCodeExitHandler() {
		super();
	}

	public Object perform(CodeExit exit, IFunctorCall call)
			throws FunctorInvocationException {
		checkCodeExitSource(exit);
		String factoryId = exit.getSource();
		IArgs args = call.getArgs();
		try {
			return ProcessorTools.createProcessor(factoryId, args);
		} catch (Exception e) {
			throw new FunctorInvocationException(e);
		}
	}
}
