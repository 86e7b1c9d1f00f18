package com.rentatix.claptz.stage.main;

import com.rentatix.claptz.stage.cli.ICLICommandline;

/**
 * The IMain interface represents a controller that hosts instances of
 * {@link IStage}. An IStage is an individual environment of extensions and
 * instruments.
 */
public interface IMain {

	/**
	 * Launch the main environment with the given command line and return its return code.
	 */
	public abstract int launch(ICLICommandline cl);

	/**
	 * Restart the main environment.
	 * 
	 * @param cl
	 *            The command line
	 * @return The return code.
	 */
	public abstract int relaunch(ICLICommandline cl);
}
