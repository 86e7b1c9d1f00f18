package com.rentatix.claptz.common.cli.option;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.cli.ICLIOption;

/**
 * Handles -silent [on|off]. The static checks let callers read the flag directly from a command
 * line.
 */
public class CLIOPSilent extends CommonCLIOptionMainProcessor {
	/**
	 * Answer true if 'on' is in commandline
	 * 
	 * @param commandline
	 * @param deflt
	 * @return True if 'on'
	 */
	public static boolean checkOption(ICLICommandline commandline, boolean deflt) {
		// If the option is absent, deflt is returned. If it is present, its value decides.
		ICLIOption option = commandline.getOption("silent");
		if (option == null) {
			return deflt;
		}
		return checkOption(option);
	}

	/**
	 * Answer true if 'on' is in option
	 * 
	 * @param option
	 * @return True if 'on'
	 */
	public static boolean checkOption(ICLIOption option) {
		// A bare -silent (null or empty value) counts as on, as do "on" and "true" in any case.
		// Every other value is off, e.g. "off", "false" or "yes".
		String s = option.getValue();
		// if empty or 'on'
		if ((s == null) || (s.length() == 0) || s.equalsIgnoreCase("on") || s.equalsIgnoreCase("true")) {
			return true;
		}
		if (s.equalsIgnoreCase("off") || s.equalsIgnoreCase("false")) {
			return false;
		}
		return false;
	}

	public CLIOPSilent() {
		super();
	}

	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("silent", "silent", true, "run application in silent mode");
	}

	@Override
	public void processOption(ICLIProcessor processor, ICLIOption option) {
		Toolkit.get().setSilent(checkOption(option));
	}
}
