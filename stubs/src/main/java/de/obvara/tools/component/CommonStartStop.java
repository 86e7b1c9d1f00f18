// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

import java.util.Set;

/**
 * Base of components with a life cycle: {@link #start()} and {@link #stop()} run
 * {@link #basicStart()} and {@link #basicStop()} once each, only when the state changes. A stop
 * request is agreed to.
 */
public abstract class CommonStartStop implements IStartStop {

	private boolean started = false;

	protected CommonStartStop() {
		super();
	}

	/**
	 * The work of starting; nothing by default.
	 */
	protected void basicStart() {
	}

	/**
	 * The work of stopping; nothing by default.
	 */
	protected void basicStop() {
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized void start() {
		if (started) {
			return;
		}
		basicStart();
		started = true;
	}

	public synchronized void stop() {
		if (!started) {
			return;
		}
		started = false;
		basicStop();
	}

	public boolean stopRequested(Set veto) {
		return true;
	}
}
