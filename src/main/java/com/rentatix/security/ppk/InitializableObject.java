package com.rentatix.security.ppk;

import com.rentatix.claptz.stage.main.StageTools;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles underlying memento objects providing an initalization protocol.
 * 
 */
public abstract class InitializableObject {

	static private final Logger Log = PACKAGE.Log;

	private Future initializer;

	/**
	 * Add an initializer for the memento that is invoked in background thread
	 * immediately.
	 * 
	 */
	protected void addInitializer() {
		// The task clears the field itself once initialize returns, so later waits return at once.
		// If initialize throws, the field stays set until waitInitialized sees the failure.
		initializer = StageTools.getExecutorServiceLow().submit(
				new Runnable() {
					public void run() {
						initialize();
						setInitializer(null);
					}
				});
	}

	/**
	 * @return The initializer, can be <code>null</code>
	 */
	protected synchronized Future getInitializer() {
		return initializer;
	}

	/**
	 * Perform the actual initialization.
	 */
	protected abstract void initialize();

	/**
	 * @param initializer
	 *            the initializer to set
	 */
	protected synchronized void setInitializer(Future initializer) {
		this.initializer = initializer;
	}

	/**
	 * Block until the memento itself is initialized. After that, it is safe to
	 * access the accessor interface.
	 */
	protected void waitInitialized() {
		// Null means initialization was never started, has finished or was abandoned, so there is
		// nothing to wait for.
		final Future current = getInitializer();
		if (current == null) {
			return;
		}
		try {
			current.get();
		} catch (InterruptedException e) {
			// An interrupted wait keeps the initializer, so later calls still wait on it; the
			// interrupt status is restored for the caller.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.log(Level.WARNING, e.getMessage(), e);
			setInitializer(null);
		}
	}
}
