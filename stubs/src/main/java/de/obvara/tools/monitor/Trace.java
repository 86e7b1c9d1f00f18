// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.monitor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A time line of samples: each sample is logged with the milliseconds since the trace began, to
 * the logger of this class.
 */
public final class Trace {

	private static final Trace ACTIVE = new Trace();

	private static final Logger Log = Logger.getLogger(Trace.class.getName());

	public static Trace get() {
		return ACTIVE;
	}

	private final long start = System.currentTimeMillis();

	private Trace() {
	}

	/**
	 * Record message at level.
	 */
	public void sample(Level level, String message) {
		if (Log.isLoggable(level)) {
			Log.log(level, (System.currentTimeMillis() - start) + " ms: " + message); //$NON-NLS-1$
		}
	}
}
