// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reporter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports to the error stream and the log.
 */
public class DefaultReporter implements IReporter {

	private static final Logger Log = Logger.getLogger(DefaultReporter.class.getPackage().getName());

	public void reportError(String title, String message, Throwable exception, int delay) {
		StringBuilder sb = new StringBuilder();
		sb.append(title).append(": ").append(message);
		if (exception != null) {
			sb.append(": ").append(exception.getMessage() == null ? exception.toString() : exception.getMessage());
		}
		System.err.println(sb);
		Log.log(Level.SEVERE, title + ": " + message, exception);
	}
}
