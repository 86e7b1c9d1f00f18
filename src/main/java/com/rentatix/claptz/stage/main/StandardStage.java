/*
 * Runs a stage as its own process: main builds the stage, launches it with the command-line
 * arguments, stops it and exits with the default code, or with the unexpected-error code if a
 * RuntimeException escapes. When the launcher factory can create a launcher hook, it registers for
 * relaunch before the stage is installed and hides the splash after the base start.
 */
package com.rentatix.claptz.stage.main;

import com.rentatix.claptz.stage.instrument.InstrumentRegistryException;
import com.rentatix.platform.launch.ILaunchSupport;
import com.rentatix.platform.launch.ILauncher;
import com.rentatix.platform.launch.LauncherFactory;

import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A stage that is launched as a standalone process.
 */
public class StandardStage extends CommonStage implements ILaunchSupport {

	private static final Logger Log = PACKAGE.Log;

	public static void main(String[] args) {
		try {
			CommonStage stage = new StandardStage();
			stage.launch(args);
			stage.stop();
			System.exit(RC_DEFAULT);
		} catch (RuntimeException e) {
			Log.log(Level.SEVERE, "unexpected error, exiting", e);
			System.exit(RC_UNEXPECTEDERROR);
		}
	}

	private ILauncher launcher;

	public StandardStage() {
		super();
		try {
			// If creation fails the launcher stays null; basicStart and installStage both check
			// for null before using it.
			launcher = LauncherFactory.get().createLauncher(this);
		} catch (ObjectCreationException e) {
			// just no luck, no launcher hook
		}
	}

	@Override
	protected void basicStart() throws Exception {
		super.basicStart();
		if (launcher != null) {
			launcher.hideSplash();
		}
	}

	protected ILauncher getLauncher() {
		return launcher;
	}

	@Override
	protected void installStage() throws InstrumentRegistryException {
		if (getLauncher() != null) {
			getLauncher().registerRelaunchListener();
		}
		super.installStage();
	}
}
