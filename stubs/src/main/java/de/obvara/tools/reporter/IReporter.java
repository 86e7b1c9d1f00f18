// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reporter;

/**
 * Tells the user about errors.
 */
public interface IReporter {

	/**
	 * Report an error with a title and message; delay is how long a shown report may stay (0:
	 * until closed).
	 */
	public void reportError(String title, String message, Throwable exception, int delay);
}
