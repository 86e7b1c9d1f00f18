/*
 * Handles the -pa/--performarg option by adding one named argument to the Args map that --perform
 * stored under CLIOPPerform.ATTR_ARGS. The --perform option must have set up that map first, or
 * this option throws.
 */
package com.rentatix.claptz.common.codeexit.cli;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;

public class CLIAPPerformArg extends CommonCLIOptionProcessor {
	public static final String SEPARATOR = "=";

	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("pa", "performarg", true,
				"perform argument");
	}

	@Override
	public void processOption(ICLIProcessor processor, ICLIOption option)
			throws CLIException {
		Args args = (Args) processor.getAttribute(CLIOPPerform.ATTR_ARGS);
		if (args == null) {
			throw new CLIException("--perform option missing");
		}

		String value = option.getValue();
		if (value != null) {
			// "name=value", or just "name" for an empty value
			int index = value.indexOf(SEPARATOR);
			// Splits at the first separator only: "x=y=z" gives name "x" and value "y=z", "x="
			// gives the value "", and "a.b=1" passes the path "a.b" with the value "1".
			if (index >= 0) {
				ArgTools.putPath(args, value.substring(0, index), value
						.substring(index + 1, value.length()));
			} else {
				ArgTools.putPath(args, value, "");
			}
		}
	}
}
