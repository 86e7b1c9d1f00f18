/*
 * Handles one option: initOption prepares it, processOption runs it, and isMainOption marks it as
 * the main one.
 */
package com.rentatix.claptz.common.cli.processor;

import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.ICLIOption;

public interface ICLIOptionProcessor {

	public void initOption(ICLIProcessor commandLineProcessor, ICLIOption opt)
			throws CLIException;

	public boolean isMainOption();

	public void processOption(ICLIProcessor commandLineProcessor,
			ICLIOption opt) throws CLIException;

}
