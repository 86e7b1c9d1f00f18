/*
 * Handles the waitsynchfile option, which waits on a synch file through SynchTools. The first
 * value is the file name. An optional second value gives the timeout passed to waitSynchFile.
 */
package com.rentatix.claptz.common.cli.option;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.file.SynchTools;

import java.io.File;
import java.io.IOException;

public class CLIOPWaitSynchfile extends CommonCLIOptionMainProcessor {
	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("waitsynchfile", "waitsynchfile", true, "wait for synch file");
	}

	@Override
	public void processOption(ICLIProcessor processor, ICLIOption option) throws CLIException {
		// Only the first value is required. If it is missing or empty, result code 1 is set and
		// the option aborts.
		String fileName = option.getValue(0);
		if ((fileName == null) || (fileName.length() == 0)) {
			processor.setResultCode(1);
			throw new CLIException("missing argument");
		}
		int timeout;
		try {
			// The second value defaults to "60000" when absent. A non-numeric value such as "abc"
			// also falls back to 60000 instead of failing. A negative number parses and is passed
			// through unchanged.
			timeout = Integer.parseInt(option.getValue(1, "60000"));
		} catch (NumberFormatException e) {
			timeout = 60000;
		}
		try {
			SynchTools.waitSynchFile(new File(fileName), timeout);
		} catch (IOException e) {
			// An I/O failure sets result code -2, the same as the other synch-file options.
			processor.setResultCode(-2);
			throw new CLIException("io exception (" + e.getMessage() + ")");
		}
	}
}
