package com.rentatix.api.launcher;

import com.rentatix.claptz.stage.main.CommonStage;
import com.rentatix.claptz.stage.main.EmbeddedStage;
import com.rentatix.claptz.stage.main.IMain;
import com.rentatix.claptz.stage.main.IStage;

import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.installresource.InstallZip;
import de.obvara.tools.string.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collects settings for starting the one shared embedded stage. Every launcher delegates to the
 * static UNIQUE monitor, so all instances start, await and stop the same stage.
 */
public class StageLauncher {

	protected static final StageMonitor UNIQUE = new StageMonitor();

	/**
	 * Each call returns a new launcher, but the stage behind it is shared through UNIQUE.
	 */
	public static synchronized StageLauncher get() {
		return new StageLauncher();
	}

	private static final Logger Log = PACKAGE.Log;

	private String[] args;

	private boolean blocking = false;

	private File commandFile;

	private String commandLine;

	private String instrumentSearchPaths;

	private boolean instrumentStrictLoading = false;

	private String launchMode;

	private List<String> options = new ArrayList<String>();

	private boolean resident = true;

	private File baseDir;

	private File configurationFile;

	private File profileDir;

	private File tempDir;

	private File workingDir;

	private final Set<String> defines = new HashSet<String>();

	/**
	 * Avoid external direct instantiation
	 */
	protected StageLauncher() {
		super();
	}

	protected void addArgCommandFile(List<String> args) {
		args.add("-cf");
		// Fails if no command file is set; createArgs calls this only when one is set.
		args.add(getCommandFile().getAbsolutePath());
	}

	protected void addArgInstrumentDirs(List<String> args) {
		args.add("-itdirs");
		args.add(instrumentSearchPaths);
	}

	protected void addArgInstrumentStrictLoading(List<String> args) {
		args.add("-itstrict");
	}

	protected void addArgLaunchMode(List<String> args) {
		if (getLaunchMode() != null) {
			args.add("-launch");
			args.add(getLaunchMode());
			// "noblock" and "resident" are written only together with "-launch", so they have no
			// effect while the launch mode is null.
			if (!isBlocking()) {
				args.add("noblock");
			}
			if (isResident()) {
				args.add("resident");
			}
		}
	}

	protected void addArgNoLogConfig(List<String> args) {
		args.add("-nologconfig");
	}

	public void addInstrumentInstallZip(String instrumentInstallZip)
			throws IOException {
		// load() may return null, in which case no search path is added.
		File file = new InstallZip("", instrumentInstallZip, false).load();
		if (file != null) {
			addInstrumentSearchPath(file.getAbsolutePath());
		}
	}

	public void addInstrumentSearchPath(String instrumentSearchPaths) {
		// Paths are joined with ';', e.g. adding "a" and then "b" gives "a;b".
		if (this.instrumentSearchPaths == null) {
			this.instrumentSearchPaths = instrumentSearchPaths;
		} else {
			this.instrumentSearchPaths += ";" + instrumentSearchPaths;
		}
	}

	/**
	 * Add the option <code>-arg</code> without parameters to the argument list
	 * of the stage start command
	 * 
	 * @param arg
	 *            The argument that will be added
	 */
	public void addOption(String arg) {
		// The dash is added here, so pass "x" rather than "-x".
		options.add("-" + arg);
	}

	/**
	 * Add the option <code>-arg</code> together with <code>param</code> to the
	 * argument list of the stage start command. If <code>param</code> is
	 * <code>null</code>, it will be ignored
	 * 
	 * @param arg
	 *            The argument that will be added
	 * @param param
	 *            An argument parameter or <code>null</code>
	 */
	public void addOption(String arg, String param) {
		// For example, addOption("x", "y") adds "-x" followed by "y".
		options.add("-" + arg);
		if (param != null) {
			options.add(param);
		}
	}

	/**
	 * Blocks until the shared stage has started or a launch failure has been recorded.
	 */
	public void await() throws InterruptedException, StageLauncherException {
		UNIQUE.await();
	}

	/**
	 * Precedence is explicit args, then the command line, then arguments built from the settings.
	 * The first source that is set wins and the others are ignored.
	 */
	protected String[] createArgs() {
		String[] args;
		if (getArgs() != null) {
			// The caller's array is used as is, without a copy.
			args = this.args;
		} else if (getCommandLine() != null) {
			args = StringTools.parseCommandline(getCommandLine());
		} else {
			List<String> args_ = new ArrayList<String>();
			// A command file replaces all built arguments, including the launch mode, instrument
			// options and extra options.
			if (getCommandFile() == null) {
				addArgLaunchMode(args_);
				if (isInstrumentStrictLoading()) {
					addArgInstrumentStrictLoading(args_);
				}
				if (getInstrumentSearchPaths() != null) {
					addArgInstrumentDirs(args_);
				}
				addArgNoLogConfig(args_);
				// Extra options always follow "-nologconfig". Example: headless, not blocking,
				// resident gives "-launch headless noblock resident -nologconfig".
				for (String arg : options) {
					args_.add(arg);
				}
			} else {
				addArgCommandFile(args_);
			}
			args = args_.toArray(new String[args_.size()]);
		}
		return args;
	}

	public String[] getArgs() {
		return args;
	}

	public File getBaseDir() {
		return baseDir;
	}

	public File getCommandFile() {
		return commandFile;
	}

	public String getCommandLine() {
		return commandLine;
	}

	public File getConfigurationFile() {
		return configurationFile;
	}

	public String getInstrumentSearchPaths() {
		return instrumentSearchPaths;
	}

	public String getLaunchMode() {
		return launchMode;
	}

	public File getProfileDir() {
		return profileDir;
	}

	public IStage getStage() {
		return UNIQUE.getStage();
	}

	public File getTempDir() {
		return tempDir;
	}

	public File getWorkingDir() {
		return workingDir;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public boolean isInstrumentStrictLoading() {
		return instrumentStrictLoading;
	}

	public boolean isLaunchDefault() {
		return launchMode == null;
	}

	public boolean isLaunchHeadless() {
		return "headless".equals(launchMode);
	}

	public boolean isLaunchInteractive() {
		return "interactive".equals(launchMode);
	}

	public boolean isResident() {
		return resident;
	}

	public boolean isStarted() {
		return UNIQUE.isStarted();
	}

	public int launch() {
		return UNIQUE.launch(this);
	}

	/**
	 * The preprocessor token represented by <code>name</code> is defined
	 * 
	 * @param name
	 *            The name of the token
	 */
	public void ppDefine(String name) {
		if (name == null) {
			return;
		}
		// Several tokens may be given at once, e.g. "a; b;;c" defines a, b and c. Blank tokens are
		// dropped.
		String[] names = name.split(";");
		for (String name_ : names) {
			name_ = name_.trim();
			if (name_.length() > 0) {
				defines.add(name_);
			}
		}
	}

	/**
	 * 
	 * @return A set of all defined preprocessor tokens.
	 */
	public Set<String> ppGetDefines() {
		// Returns a copy, so changing the result does not change this launcher.
		return new HashSet<String>(defines);
	}

	/**
	 * Calculate whether the value of preprocessor <i>expression</i> is
	 * <code>true</code>. A <i>expression</i> consists of a list of
	 * preprocessor tokens separated by ';'. The value of the <i>expression</i>
	 * is calculated by combining all token values with logical AND function.
	 * The value of a preprocessor token is '1' if it is currently defined
	 * ('0' if not). Empty tokens are ignored. A single token expression results
	 * in the value of this token itself.
	 * 
	 * @param name
	 *            The preprocessor token expression to check
	 * @returns <code>true</code> if expressions value is 1, <code>false</code>
	 *          otherwise
	 */
	public boolean ppIsDefined(String name) {
		if (name == null) {
			// A null expression counts as defined.
			return true;
		}
		String[] names = name.split(";");
		for (String name_ : names) {
			name_ = name_.trim();
			if (name_.length() > 0) {
				if (!defines.contains(name_)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Calculate whether none of the preprocessor tokens in the
	 * <i>expression</i> is defined. Empty tokens are ignored.
	 * 
	 * @param name
	 *            The preprocessor token expression to check
	 * @returns <code>true</code> if no token of the expression is defined,
	 *          <code>false</code> otherwise
	 */
	public boolean ppIsNotDefined(String name) {
		if (name == null) {
			// A null expression counts as not defined.
			return true;
		}
		String[] names = name.split(";");
		for (String name_ : names) {
			name_ = name_.trim();
			if (name_.length() > 0) {
				if (defines.contains(name_)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The preprocessor token represented by <code>name</code> is undefined
	 * 
	 * @param name
	 *            The name of the token
	 */
	public void ppUndefine(String name) {
		if (name == null) {
			return;
		}
		// Blank tokens are not skipped here, but removing "" has no effect because ppDefine never
		// adds it.
		String[] names = name.split(";");
		for (String name_ : names) {
			name_ = name_.trim();
			defines.remove(name_);
		}
	}

	public void selectLaunchDefault() {
		launchMode = null;
	}

	public void selectLaunchHeadless() {
		launchMode = "headless";
	}

	public void selectLaunchInteractive() {
		launchMode = "interactive";
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	public void setCommandFile(File commandFile) {
		this.commandFile = commandFile;
	}

	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
	}

	public void setConfigurationFile(File configurationFile) {
		this.configurationFile = configurationFile;
	}

	public void setInstrumentStrictLoading(boolean instrumentStrictLoading) {
		this.instrumentStrictLoading = instrumentStrictLoading;
	}

	public void setLaunchMode(String launchMode) {
		this.launchMode = launchMode;
	}

	public void setProfileDir(File profileDir) {
		this.profileDir = profileDir;
	}

	public void setResident(boolean resident) {
		this.resident = resident;
	}

	public void setTempDir(File tempDir) {
		this.tempDir = tempDir;
	}

	public void setWorkingDir(File workingDir) {
		this.workingDir = workingDir;
	}

	public void shutdown() {
		UNIQUE.shutdown();
	}

	/**
	 * Reference-counts users of the single EmbeddedStage. Only the first successful launch
	 * actually starts it, and only the last shutdown stops it.
	 */
	static class StageMonitor {

		private int referenceCount = 0;

		private final CommonStage stage;

		private boolean started = false;

		private Throwable throwable;

		private final Object lock = new Object();

		private final INotificationListener listenStageStarted = new INotificationListener() {
			public void handleEvent(Event event) {
				onStageStarted(event);
			}
		};

		private final INotificationListener listenStageStopped = new INotificationListener() {
			public void handleEvent(Event event) {
				onStageStopped(event);
			}
		};

		public StageMonitor() {
			super();
			stage = new EmbeddedStage();
			// The listeners are registered before any launch, so the started and stopped events of
			// the first launch are not missed.
			getStage().addNotificationListener(StartedEvent.ID,
					listenStageStarted);
			getStage().addNotificationListener(StoppedEvent.ID,
					listenStageStopped);
		}

		public void await() throws InterruptedException, StageLauncherException {
			synchronized (lock) {
				// Loops to guard against spurious wakeups. After a stop, started is false again,
				// so await blocks until the next start.
				while (!started && throwable == null) {
					lock.wait();
				}
			}
			// throwable is cleared when the next launch starts the stage again.
			if (throwable instanceof StageLauncherException) {
				throw (StageLauncherException) throwable;
			}
			if (throwable != null) {
				throw new StageLauncherException(throwable);
			}
		}

		public IStage getStage() {
			return stage.getFacade();
		}

		public boolean isStarted() {
			synchronized (lock) {
				return started;
			}
		}

		public int launch(StageLauncher delegate) {
			int result = 0;
			synchronized (lock) {
				// Only the first caller's directories, defines and arguments are used. Later
				// launches just add a reference and return 0.
				if (referenceCount == 0) {
					throwable = null;
					String[] args = delegate.createArgs();
					stage.setBaseDir(delegate.getBaseDir());
					stage.setWorkingDir(delegate.getWorkingDir());
					stage.setProfileDir(delegate.getProfileDir());
					stage.setTempDir(delegate.getTempDir());
					stage.setConfigurationFile(delegate.getConfigurationFile());
					for (String name : delegate.ppGetDefines()) {
						stage.ppDefine(name);
					}
					result = stage.launch(args);
					// The reference count is not raised on failure, so a later launch tries again.
					if (result != 0) {
						String msg = "launching stage with arguments " + Arrays.toString(args) + " failed with return code " + result;
						Log.log(Level.WARNING, msg);
						// Records the failure for await before returning the nonzero code.
						onException(new StageLauncherException(msg));
						return result;
					}
				}
				referenceCount++;
				return result;
			}
		}

		protected void onException(Throwable e) {
			synchronized (lock) {
				throwable = e;
				lock.notifyAll();
			}
		}

		protected void onStageStarted(Event event) {
			synchronized (lock) {
				started = true;
				lock.notifyAll();
			}
		}

		protected void onStageStopped(Event event) {
			synchronized (lock) {
				started = false;
				lock.notifyAll();
			}
		}

		public void shutdown() {
			synchronized (lock) {
				// The stage is stopped only when the count is zero afterwards; it never drops below zero.
				if (referenceCount > 0) {
					referenceCount--;
				}
				if (referenceCount > 0) {
					return;
				}
				IMain main = getStage().getMain();
				// The main object is preferred for stopping. The stage itself is stopped only if
				// the main object cannot be.
				if (main instanceof IStartStop) {
					IStartStop startstop = (IStartStop) main;
					startstop.stop();
				} else if (stage instanceof IStartStop) {
					IStartStop startstop = (IStartStop) stage;
					startstop.stop();
				}
			}
		}
	}
}
