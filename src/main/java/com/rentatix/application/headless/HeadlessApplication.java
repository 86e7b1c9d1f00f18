/*
 * Runs the application without a UI: after a license check at start, run processes the command
 * line and then returns, stays resident, or waits in eventLoop on a zero-permit semaphore.
 * basicStop releases that semaphore, which ends the wait, and with an idle limit the wait also
 * ends once no command line has been processed for that long. Launch options select resident mode,
 * an interactive JLine console and the idle limit.
 */
package com.rentatix.application.headless;

import com.rentatix.application.common.CommonApplication;
import com.rentatix.claptz.common.cli.processor.CLIConsole;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.headless.HeadlessToolkit;
import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.reporter.Reporter;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.dom4j.Element;

public class HeadlessApplication extends CommonApplication {

	static private final String LAUNCHFLAG_RESIDENT = "resident";

	static private final String LAUNCHFLAG_CONSOLE = "console";

	private CLIConsole console;

	private boolean consoleFlag = false;

	private JLineConsoleView consoleView;

	private Semaphore running;

	/**
	 * Idle limit in milliseconds; -1 makes eventLoop wait until stopped.
	 */
	private long maxIdle = -1;

	private long lastUsed;

	private long lastCall;

	private boolean resident = false;

	public HeadlessApplication() {
		super();
		new HeadlessToolkit();
		setApplicationWindowFactory(new HeadlessApplicationWindowFactory(this));
		setPreferencesName("headless");
		// With blocking off, run enters eventLoop only when the console option was given.
		setBlocking(false);
	}

	protected void basicStart() {
		// The check comes before super.basicStart, so without a professional license the error is
		// reported and nothing else starts.
		if (!LicenseEnvironment.isAuthorizedProfessional()) {
			Reporter.get().reportError("License Error",
					"Professional License needed for 'headless' mode", null,
					0);
			throw new IllegalStateException(
					"Professional License needed for 'headless' mode");
		}
		super.basicStart();
		getApplicationWindowFactory().ensureApplicationWindow();
	}

	@Override
	protected void basicStop() {
		// Releasing first lets a thread waiting in eventLoop return while the rest shuts down.
		if (running != null) {
			running.release();
		}
		// Stopping the view hands its command history to the console, so it comes before the
		// console stops.
		if (consoleView != null) {
			consoleView.stop();
		}
		if (console != null) {
			console.stop();
		}
		super.basicStop();
	}

	public void configure(IExtension extension, Element element) {
		super.configure(extension, element);
	}

	protected void eventLoop() {
		if (isConsoleFlag()) {
			// An existing shared console is reused; only a newly created one is started here.
			console = CLIConsole.get();
			if (console == null) {
				console = new CLIConsole();
				console.start();
			}
			consoleView = new JLineConsoleView(console);
			consoleView.start();
		}
		Reporter.get().reportStatus("headless event loop starting up",
				0);
		try {
			// Example: maxIdle 5000 with lastCall 2000 ms ago waits up to 5000 ms; with no release
			// idleTime is then about 7000 and the loop ends, unless a command line meanwhile moved
			// lastCall forward.
			if (maxIdle != -1) {
				long idleTime = System.currentTimeMillis() - getLastCall();
				boolean acquired = false;
				while (idleTime < maxIdle) {
					acquired = running.tryAcquire(maxIdle,
							TimeUnit.MILLISECONDS);
					if (acquired) {
						break;
					}
					idleTime = System.currentTimeMillis() - getLastCall();
				}
				if (!acquired) {
					Toolkit.get().invokeNow(new Runnable() {
						public void run() {
						}
					});
				}
			} else {
				running.acquire();
			}
		} catch (InterruptedException e) {
			Reporter.get().reportStatus("headless daemon interrupted",
					0);
		}
		Reporter.get().reportStatus("headless event loop shutting down",
				0);
	}

	public long getLastCall() {
		return lastCall;
	}

	public long getMaxIdle() {
		return maxIdle;
	}

	protected boolean isConsoleFlag() {
		return consoleFlag;
	}

	public boolean isResident() {
		return resident;
	}

	protected int processCommandline(ICLICommandline commandline) {
		// Stamped before delegating, so every command line restarts the idle clock.
		lastCall = System.currentTimeMillis();
		return super.processCommandline(commandline);
	}

	protected int run(ICLICommandline commandline) {
		// Created before the command line runs so basicStop can release it at any later point.
		running = new Semaphore(0);
		Reporter.set(new HeadlessReporter());
		int processCommandline = processCommandline(commandline);
		// The command line result is returned whether the application waits, stays resident or is
		// stopped here.
		if (isConsoleFlag() || isBlocking()) {
			eventLoop();
		} else if (isResident()) {
        } else {
			stop();
		}
		return processCommandline;
	}

	protected void setLastCall(long lastCall) {
		this.lastCall = lastCall;
	}

	protected void setLaunchOptions(String[] launchOptions) {
		super.setLaunchOptions(launchOptions);
		// Options are read in order, so a later "resident" or "!resident" wins; any other option
		// that parses as a long sets the idle limit, and the rest are ignored.
		if (launchOptions != null) {
			for (int i = 0; i < launchOptions.length; i++) {
				if (launchOptions[i].equals(LAUNCHFLAG_RESIDENT)) {
					setResident(true);
				} else if (launchOptions[i].equals(LAUNCHFLAG_NOT_RESIDENT)) {
					setResident(false);
				} else if (launchOptions[i].equals(LAUNCHFLAG_CONSOLE)) {
					consoleFlag = true;
				} else {
					try {
						// max idle duration in milli seconds
						// do we have number?
						setMaxIdle(Long.parseLong(launchOptions[i]));
					} catch (Exception e) {
						// ignore
					}
				}
			}
        }
	}

	public void setMaxIdle(long maxIdle) {
		this.maxIdle = maxIdle;
	}

	public void setResident(boolean resident) {
		this.resident = resident;
	}

	private static final String LAUNCHFLAG_NOT_RESIDENT = "!resident";

}
