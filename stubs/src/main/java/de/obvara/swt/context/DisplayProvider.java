// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.context;

import org.eclipse.swt.widgets.Display;

/**
 * Hands out the one SWT display of the program and runs its event loop. The active provider is set
 * once at start ({@link #set(DisplayProvider)}) and found by {@link #get()}.
 */
public abstract class DisplayProvider {

	private static volatile DisplayProvider active;

	/**
	 * @return The active provider, or <code>null</code> before one is set
	 */
	public static DisplayProvider get() {
		return active;
	}

	public static void set(DisplayProvider provider) {
		active = provider;
	}

	/**
	 * @return The display of the program
	 */
	public abstract Display getDisplay();

	/**
	 * End the event loop; any thread may call this.
	 */
	public abstract void terminate();

	/**
	 * Run the event loop until {@link #terminate()} is called, or wait for that on another thread.
	 * 
	 * @throws InterruptedException
	 *             If a waiting thread is interrupted
	 */
	public abstract void waitTerminate() throws InterruptedException;
}
