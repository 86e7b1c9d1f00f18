/*
 * Handles -pt/--performtype by storing the option value as "type" in the processor-level argument
 * map that --perform hands to the code exit runner.
 */
package com.rentatix.claptz.common.codeexit.cli;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.Args;

public class CLIAPPerformType extends CommonCLIOptionProcessor {
	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("pt", "performtype", true, "perform type");
	}

	@Override
	public void processOption(ICLIProcessor processor, ICLIOption option)
			throws CLIException {
		Args args = (Args) processor.getAttribute(ATTR_PROCESSORARGS);
		if (args == null) {
			throw new CLIException("--perform option missing");
		}

		// Unlike --performsource there is no null check, so a missing value is stored as null
		// under "type".
		args.put("type", option.getValue());
	}
}
