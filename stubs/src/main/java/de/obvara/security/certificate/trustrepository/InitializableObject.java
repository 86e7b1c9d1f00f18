// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.trustrepository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * An object whose initialization may run ahead in the background: {@link #initialize()} runs
 * {@link #basicInitialize()} once, waiting for a background run that was started with
 * {@link #initializeWith(ExecutorService)}.
 */
public abstract class InitializableObject {

	private Future<?> background;

	private boolean initialized;

	protected abstract void basicInitialize();

	/**
	 * Initialize now, or wait for the background initialization.
	 */
	public void initialize() {
		Future<?> running;
		synchronized (this) {
			running = background;
		}
		if (running != null) {
			try {
				running.get();
			} catch (Exception e) {
				// initialized below when the background run failed
			}
		}
		synchronized (this) {
			if (!initialized) {
				initialized = true;
				basicInitialize();
			}
		}
	}

	/**
	 * Start the initialization on the executor.
	 */
	public synchronized void initializeWith(ExecutorService executor) {
		if (initialized || background != null) {
			return;
		}
		background = executor.submit(new Runnable() {
			public void run() {
				synchronized (InitializableObject.this) {
					if (!initialized) {
						initialized = true;
						basicInitialize();
					}
				}
			}
		});
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}
}
