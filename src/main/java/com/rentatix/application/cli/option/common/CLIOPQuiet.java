/*
 * CLI option "q"/"quiet" empties the processor stack, so documents pushed by earlier options are
 * no longer on it.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

/**
 * suppress the viewer
 * 
 */
public class CLIOPQuiet extends CommonCLIOptionMainProcessor {

	/**
	 * remove all elements in the stack
	 */
	public void processOption(ICLIProcessor proc, ICLIOption o) {
		while (!proc.isEmpty())
			proc.pop();
	}

	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("q", "quiet", false, "suppresses viewer");
	}
}
