// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reporter;

/**
 * Holder of the active reporter.
 */
public final class Reporter {

	private static IReporter ACTIVE = new DefaultReporter();

	private Reporter() {
	}

	public static synchronized IReporter get() {
		return ACTIVE;
	}

	public static synchronized void set(IReporter reporter) {
		ACTIVE = reporter;
	}
}
