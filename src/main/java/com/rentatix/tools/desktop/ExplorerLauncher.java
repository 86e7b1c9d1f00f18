/*
 * Opens a folder in the Windows file explorer, choosing the strategy once per class load: on
 * Windows a process is started, elsewhere a message is reported instead.
 */
package com.rentatix.tools.desktop;

import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.system.SystemTools;

import java.io.IOException;

public class ExplorerLauncher {

	interface ISwitchExplorerLauncher {

		void launch(String path);
	}

	static class NullExplorerLauncher implements ISwitchExplorerLauncher {

		public void launch(String path) {
			Reporter.get().reportMessage("Fehler", "Explorer not available", 0);
		}
	}

	static {
		// Chosen once when the class loads, so every instance shares the same launcher.
		if (SystemTools.isWindows()) {
			switchExplorerLauncher = new WindowsExplorerLauncher();
		} else {
			switchExplorerLauncher = new NullExplorerLauncher();
		}
	}

	static class WindowsExplorerLauncher implements ISwitchExplorerLauncher {

		public void launch(String path) {
			ProcessBuilder builder = new ProcessBuilder("explorer", "/e", ",", path);
			try {
				// The process is started without waiting for it; only a failure to start is
				// reported.
				builder.start();
			} catch (IOException e) {
				Reporter.get().reportError("Fehler", "Explorer Aufruf musslungen", e, 0);
			}
		}
	}

	private static ISwitchExplorerLauncher switchExplorerLauncher;

	public ExplorerLauncher() {
		super();
	}

	/**
	 *
	 * @param path
	 *          the absolute path to be shown in the explorer
	 */
	public void launch(String path) {
		switchExplorerLauncher.launch(path);
	}
}
