// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reporter;

/**
 * Tells the user about errors, messages, status and activities. The style is a set of flags: 1
 * shows the report on its own (a dialog where there is a window), 2 beeps.
 */
public interface IReporter {

	/**
	 * The activity begun last has ended.
	 */
	public void reportActivityEnd();

	/**
	 * An activity that takes a while begins; it ends with {@link #reportActivityEnd()}.
	 */
	public void reportActivityStart(String message, int style);

	/**
	 * Report an error with a title and message.
	 */
	public void reportError(String title, String message, Throwable exception, int style);

	/**
	 * A message the user should read.
	 */
	public void reportMessage(String title, String message, int style);

	/**
	 * Progress of the current work in percent; a negative percent ends the progress report.
	 */
	public void reportProgress(String message, int percent, int style);

	/**
	 * A short note on the current state.
	 */
	public void reportStatus(String message, int style);
}
