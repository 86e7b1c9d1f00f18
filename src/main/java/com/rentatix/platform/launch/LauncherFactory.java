package com.rentatix.platform.launch;

import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Creates the {@link ILauncher} of a stage.
 */
public class LauncherFactory {

	private static final LauncherFactory Shared = new LauncherFactory();

	/**
	 * The shared factory.
	 * 
	 * @return The shared factory.
	 */
	public static LauncherFactory get() {
		return Shared;
	}

	/**
	 * Create the launcher for a stage.
	 * 
	 * @param support
	 *            The stage that is launched.
	 * @return The launcher.
	 * @throws ObjectCreationException
	 *             If there is no stage to launch.
	 */
	public ILauncher createLauncher(ILaunchSupport support) throws ObjectCreationException {
		if (support == null) {
			throw new ObjectCreationException("no launch support given");
		}
		return new SocketLauncher(support);
	}
}
