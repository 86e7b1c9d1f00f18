/*
 * Runs housekeeping commands without a UI or event loop: run only processes the command line and
 * returns its result. Before delegating, each option is checked against a fixed set of allowed
 * names, and the first other one is reported and ends processing with -1.
 */
package com.rentatix.application.housekeeping;

import com.rentatix.application.common.CommonApplication;
import com.rentatix.claptz.common.ui.headless.HeadlessToolkit;
import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.reporter.Reporter;

public final class HousekeepingApplication extends CommonApplication {

	public HousekeepingApplication() {
		super();
		new HeadlessToolkit();
		setApplicationWindowFactory(new HousekeepingApplicationWindowFactory(
				this));
		setPreferencesName("housekeeping");
	}

	protected void basicStart() {
		super.basicStart();
		getApplicationWindowFactory().ensureApplicationWindow();
	}

	protected int processCommandline(ICLICommandline commandline) {
		ICLIOption[] options = commandline.getOptions();
		for (int i = 0; i < options.length; i++) {
			ICLIOption option = options[i];
			String optionName = option.getLongName();
			// Options without a long name are matched by their short name, so both "e" and "exit"
			// pass.
			if (optionName == null) {
				optionName = option.getShortName();
			}
			if ("unreg".equals(optionName)
					|| "unregister".equals(optionName)
					|| "e".equals(optionName) || "exit".equals(optionName)
					|| "launch".equals(optionName)
					|| "config".equals(optionName)
					|| "itstrict".equals(optionName)) {
				// ok
			} else {
				Reporter.get().reportError(
						"Housekeeping application commandline error",
						"illegal housekeeping option '" + optionName + "'",
						null, 0);
				return -1;
			}
		}
		return super.processCommandline(commandline);
	}

	protected int run(ICLICommandline commandline) {
		return processCommandline(commandline);
	}

}
