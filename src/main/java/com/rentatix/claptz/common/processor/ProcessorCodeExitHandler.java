/*
 * Code exit handler that runs the processor whose id is the exit's source with the call's
 * arguments and returns the result.
 */
package com.rentatix.claptz.common.processor;

import de.obvara.tools.codeexit.CodeExit;
import de.obvara.tools.codeexit.CommonCodeExitHandler;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;

public class ProcessorCodeExitHandler extends CommonCodeExitHandler {

	public ProcessorCodeExitHandler() {
		super();
	}

	public Object perform(CodeExit exit, IFunctorCall call)
			throws FunctorInvocationException {
		checkCodeExitSource(exit);
		String processorId = exit.getSource();
		IArgs args = call.getArgs();
		try {
			return ProcessorTools.process(processorId, args);
		} catch (FunctorInvocationException e) {
			throw e;
		} catch (Exception e) {
			throw new FunctorInvocationException(e);
		}
	}
}
