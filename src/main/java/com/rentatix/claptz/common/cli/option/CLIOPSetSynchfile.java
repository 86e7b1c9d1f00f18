/*
 * Handles the setsynchfile option, which takes a file name and sets it as the synch file through
 * SynchTools. It keeps the same error contract as the other synch-file options: result code 1 and
 * a CLIException for a missing name, and result code -2 for an I/O failure.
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

public class CLIOPSetSynchfile extends CommonCLIOptionMainProcessor {
	public CLIOPSetSynchfile() {
		super();
	}

	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("setsynchfile", "setsynchfile", true, "set the synch file");
	}

	@Override
	public void processOption(ICLIProcessor processor, ICLIOption option) throws CLIException {
		String fileName = option.getValue();
		// An empty string counts as a missing value, the same as null.
		if ((fileName == null) || (fileName.length() == 0)) {
			processor.setResultCode(1);
			throw new CLIException("missing argument");
		}
		try {
			SynchTools.setSynchFile(new File(fileName));
		} catch (IOException e) {
			// The underlying I/O message is kept in the exception text so the cause stays visible.
			processor.setResultCode(-2);
			throw new CLIException("io exception (" + e.getMessage() + ")");
		}
	}
}
