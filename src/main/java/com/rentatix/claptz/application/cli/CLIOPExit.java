/*
 * Handles the exit command-line option by scheduling a stop of the current application, either
 * unconditionally or only when its stop request raises no objection.
 */
package com.rentatix.claptz.application.cli;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IApplication;
import com.rentatix.claptz.common.license.ClaptzLicenseTools;

import de.obvara.tools.cli.CLIOptionDescriptor;
import de.obvara.tools.cli.CommonCLIOptionMainProcessor;
import de.obvara.tools.cli.ICLIOption;
import de.obvara.tools.cli.ICLIProcessor;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.ui.Toolkit;

import java.util.HashSet;

public class CLIOPExit extends CommonCLIOptionMainProcessor {

	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("e", "exit", "exit application");
	}

	@Override
	public void processOption(final ICLIProcessor processor,
			final ICLIOption option) {
		ClaptzLicenseTools.cliStartAutomation(processor);
		Toolkit.get().invokeLater(new Runnable() {
			@Override
			public void run() {
				IApplication application = Application.get();
				// An application that is not IStartStop is left untouched.
				if (application instanceof IStartStop) {
					String value = option.getValue();
					// stopRequested is always asked first; with option value "request" the stop
					// happens only if it returns true, while any other value, null included, stops
					// regardless.
					if (((IStartStop) application).stopRequested(new HashSet()) || !"request".equals(value)) {
						((IStartStop) application).stop();
					}
				}
			}
		});
	}

}
