/*
 * Handles -ps/--performsource by storing the option value as "source" for the code exit runner
 * that --perform creates.
 */
package com.rentatix.claptz.common.codeexit.cli;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.Args;

public class CLIAPPerformSource extends CommonCLIOptionProcessor {
	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("ps", "performsource", true,
				"perform source");
	}

	@Override
	public void processOption(ICLIProcessor processor, ICLIOption option)
			throws CLIException {
		// Uses the processor-level map rather than ATTR_ARGS, so "source" sits beside the nested
		// "args" entry passed to CodeExitRunnerFactory; a null value leaves "source" unset.
		Args args = (Args) processor.getAttribute(ATTR_PROCESSORARGS);
		if (args == null) {
			throw new CLIException("--perform option missing");
		}

		String value = option.getValue();
		if (value != null) {
			args.put("source", value);
		}
	}
}
