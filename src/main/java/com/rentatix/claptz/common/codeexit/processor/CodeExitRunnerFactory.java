/*
 * Creates one CodeExitRunner per call, copying the "type" and "source" strings from the creation
 * args and giving the runner the nested "args" entry as its code exit args.
 */
package com.rentatix.claptz.common.codeexit.processor;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

public class CodeExitRunnerFactory extends CommonProcessorFactory {
	public static final String ID = CodeExitRunnerFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		CodeExitRunner runner = new CodeExitRunner(this);
		// The default passed to get is args itself, and the null check below also falls back to
		// the creation args, so the runner never receives null here.
		IArgs defaultFunctorArgs = (IArgs) args.get("args", args);
		if (defaultFunctorArgs == null) {
			defaultFunctorArgs = args;
		}
		runner.setCodeExitArgs(defaultFunctorArgs);
		runner.setCodeExitType(ArgTools.getString(
				args,
				CodeExitRunner.ARG_TYPE,
				null));
		runner.setCodeExitSource(ArgTools.getString(
				args,
				CodeExitRunner.ARG_SOURCE,
				null));
		return runner;
	}
}
