package com.rentatix.platform.launch;

import com.rentatix.claptz.stage.cli.ICLICommandline;

import java.io.File;

/**
 * The side of a stage that an {@link ILauncher} works with: where the stage keeps its profile, how it
 * was started and how it takes over the command line of a later start.
 */
public interface ILaunchSupport {

	/**
	 * Hand the command line of a later start to this running stage.
	 * 
	 * @param args
	 *            The raw arguments of the later start.
	 * @return The exit code for the later start.
	 */
	public int relaunch(String[] args);

	/**
	 * The profile directory of the stage; one stage runs per profile directory.
	 * 
	 * @return The profile directory.
	 */
	public File getProfileDir();

	/**
	 * The command line this stage was started with.
	 * 
	 * @return The command line.
	 */
	public ICLICommandline getCommandline();
}
