// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reporter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports to the console and the log: errors to the error stream and as SEVERE, messages to the
 * output stream and as INFO, status, activities and progress to the output stream and as FINE.
 */
public class DefaultReporter implements IReporter {

	private static final Logger Log = Logger.getLogger(DefaultReporter.class.getPackage().getName());

	private final Deque<String> activities = new ArrayDeque<String>();

	public void reportActivityEnd() {
		String activity;
		synchronized (activities) {
			activity = activities.poll();
		}
		if (activity != null) {
			Log.log(Level.FINE, "end: " + activity); //$NON-NLS-1$
		}
	}

	public void reportActivityStart(String message, int style) {
		synchronized (activities) {
			activities.push(String.valueOf(message));
		}
		System.out.println(message);
		Log.log(Level.FINE, "begin: " + message); //$NON-NLS-1$
	}

	public void reportError(String title, String message, Throwable exception, int style) {
		StringBuilder sb = new StringBuilder();
		sb.append(title).append(": ").append(message);
		if (exception != null) {
			sb.append(": ").append(exception.getMessage() == null ? exception.toString() : exception.getMessage());
		}
		System.err.println(sb);
		Log.log(Level.SEVERE, title + ": " + message, exception);
	}

	public void reportMessage(String title, String message, int style) {
		String text = title == null ? message : title + ": " + message; //$NON-NLS-1$
		System.out.println(text);
		Log.log(Level.INFO, text);
	}

	public void reportProgress(String message, int percent, int style) {
		if (percent < 0) {
			return;
		}
		String text = message + " (" + percent + "%)"; //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println(text);
		Log.log(Level.FINE, text);
	}

	public void reportStatus(String message, int style) {
		System.out.println(message);
		Log.log(Level.FINE, message);
	}
}
