// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.monitor;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The monitors by id: one shared monitor per id, which counts the uses running now and in all.
 * Each change is logged at level FINER.
 */
public final class MonitorTools {

	/**
	 * The counting monitor of one id.
	 */
	private static final class CountingMonitor implements IMonitor {

		private int active;

		private final String id;

		private long total;

		CountingMonitor(String id) {
			this.id = id;
		}

		public void attach() {
			synchronized (this) {
				active++;
				total++;
			}
			log();
		}

		public void detach() {
			synchronized (this) {
				if (active > 0) {
					active--;
				}
			}
			log();
		}

		private void log() {
			if (Log.isLoggable(Level.FINER)) {
				Log.log(Level.FINER, toString());
			}
		}

		@Override
		public synchronized String toString() {
			return "monitor '" + id + "': " + active + " active, " + total + " in all"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private static final Logger Log = Logger.getLogger(MonitorTools.class.getPackage().getName());

	private static final Map<String, IMonitor> MONITORS = new HashMap<String, IMonitor>();

	private MonitorTools() {
	}

	/**
	 * The monitor of id, created when first asked for.
	 */
	public static IMonitor getMonitor(String id) {
		synchronized (MONITORS) {
			return MONITORS.computeIfAbsent(id, CountingMonitor::new);
		}
	}
}
