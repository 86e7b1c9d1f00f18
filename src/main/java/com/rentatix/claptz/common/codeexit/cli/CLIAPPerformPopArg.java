/*
 * Handles -ppoparg/--performpoparg by popping the top object off the CLI processor's stack and
 * storing it in the --perform argument map, under the name given as the option value.
 */
package com.rentatix.claptz.common.codeexit.cli;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.Args;

public class CLIAPPerformPopArg extends CommonCLIOptionProcessor {
	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("ppoparg", "performpoparg", true, "perform pop argument");
	}

	@Override
	public void processOption(ICLIProcessor processor, ICLIOption option)
			throws CLIException {
		// The pop runs before the map check, so the value is consumed even when --perform is
		// missing or the name is null.
		Object value = pop(processor, Object.class);
		Args args = (Args) processor.getAttribute(CLIOPPerform.ATTR_ARGS);
		if (args == null) {
			throw new CLIException("--perform option missing");
		}

		String name = option.getValue();
		if (name != null) {
			args.put(name, value);
		}
	}
}
