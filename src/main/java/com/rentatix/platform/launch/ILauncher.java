package com.rentatix.platform.launch;

/**
 * Hooks of the process that starts a stage.
 */
public interface ILauncher {

	/**
	 * Make sure that only one stage runs per profile directory. The first stage serves later starts; a
	 * later start hands its arguments over to the first and ends its process with the returned code.
	 * Called once the stage knows its profile directory.
	 */
	public void registerRelaunchListener();

	/**
	 * Hide the splash screen of the launching process, if there is one.
	 */
	public void hideSplash();
}
