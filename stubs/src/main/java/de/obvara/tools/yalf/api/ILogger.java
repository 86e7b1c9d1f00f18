// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.yalf.api;

/**
 * A logger of the logging facade.
 */
public interface ILogger {

	public boolean isLoggable(Level level);

	public void log(Level level, String message);

	public void log(Level level, String message, Object[] parameters);

	public void log(Level level, String message, Throwable thrown);

	/**
	 * Log the message at level INFO.
	 */
	public default void info(String message) {
		log(Level.INFO, message);
	}
}
