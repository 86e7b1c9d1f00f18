/*
 * Handles -ppopargs/--performpopargs, which takes no value: it pops an IArgs from the CLI stack
 * and merges it into the --perform argument map through ArgTools.putAll.
 */
package com.rentatix.claptz.common.codeexit.cli;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

public class CLIAPPerformPopArgs extends CommonCLIOptionProcessor {
	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("ppopargs", "performpopargs", false, "perform pop arguments");
	}

	@Override
	public void processOption(ICLIProcessor processor, ICLIOption option)
			throws CLIException {
		// As in the single-argument variant, the pop happens before the --perform check, so the
		// stack shrinks even when the command then fails.
		IArgs value = (IArgs) pop(processor, IArgs.class);
		Args args = (Args) processor.getAttribute(CLIOPPerform.ATTR_ARGS);
		if (args == null) {
			throw new CLIException("--perform option missing");
		}

		ArgTools.putAll(args, value);
	}
}
