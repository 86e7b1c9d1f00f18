/*
 * CLI option "pd"/"printdialog" sets "silent" to "false" in the processor args. These are the args
 * CLIOPPrint.initOption creates with "silent" set to "true", so the print dialog is shown instead
 * of printing silently.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.Args;

/**
 * Dialog CLI Processor
 * 
 */
public class CLIAPPrintDialog extends CommonCLIOptionProcessor {

	public void processOption(ICLIProcessor proc, ICLIOption clio) {
		// If no Args is stored under ATTR_PROCESSORARGS, args is null and put throws a
		// NullPointerException.
		Args args = (Args) proc.getAttribute(ATTR_PROCESSORARGS);
		args.put("silent", "false"); //$NON-NLS-1$
	}

	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("pd", "printdialog", false,
				"show print dialog");
	}

}
