// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.yalf.api;

import java.util.logging.Logger;

/**
 * Loggers of the facade, handing on to java.util.logging.
 */
public final class LogTools {

	/**
	 * The logger named after the package of type.
	 */
	public static ILogger getLogger(Class<?> type) {
		final Logger logger = Logger.getLogger(type.getPackage().getName());
		return new ILogger() {
			public boolean isLoggable(Level level) {
				return logger.isLoggable(level);
			}

			public void log(Level level, String message) {
				logger.log(level, message);
			}

			public void log(Level level, String message, Object[] parameters) {
				logger.log(level, message, parameters);
			}

			public void log(Level level, String message, Throwable thrown) {
				logger.log(level, message, thrown);
			}
		};
	}

	private LogTools() {
	}
}
