// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reporter;

/**
 * A reporter that tells nobody.
 */
public class NullReporter implements IReporter {

	public void reportActivityEnd() {
	}

	public void reportActivityStart(String message, int style) {
	}

	public void reportError(String title, String message, Throwable exception, int style) {
	}

	public void reportMessage(String title, String message, int style) {
	}

	public void reportProgress(String message, int percent, int style) {
	}

	public void reportStatus(String message, int style) {
	}
}
