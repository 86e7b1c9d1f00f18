/*
 * Handles the -e/--exit option. It does not stop the main application at once but hands the stop
 * to the UI toolkit's invokeLater.
 */
package com.rentatix.claptz.common.cli.option;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;
import com.rentatix.claptz.stage.main.IMain;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.component.IStartStop;

import java.util.HashSet;

public class CLIOPExit extends CommonCLIOptionMainProcessor {
	public CLIOPExit() {
		super();
	}

	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("e", "exit", false, "exit application");
	}

	@Override
	public void processOption(ICLIProcessor processor, final ICLIOption option) {
		// The main object is looked up only when this runs. If it does not implement IStartStop,
		// nothing happens.
		final Runnable doExit = new Runnable() {
			@Override
			public void run() {
				IMain main = Stage.get().getMain();
				if (main instanceof IStartStop) {
					IStartStop startStop = (IStartStop) main;
					String value = option.getValue();
					// a "request" exit is only performed if the stop is accepted
					if (startStop.stopRequested(new HashSet<>())
							|| !"request".equals(value)) {
						startStop.stop();
					}
				}
			}
		};
		Toolkit.get().invokeLater(doExit);
	}
}
