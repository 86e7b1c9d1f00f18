// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.logging;

import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger lookup by class.
 */
public final class LogTools {

	private LogTools() {
	}

	/**
	 * Set the level of logger and of its file handlers.
	 */
	public static void setFileHandlerLevel(Logger logger, Level level) {
		logger.setLevel(level);
		for (Handler handler : logger.getHandlers()) {
			if (handler instanceof FileHandler) {
				handler.setLevel(level);
			}
		}
	}

	/**
	 * The logger named after the package of the given class.
	 */
	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz.getPackage() == null ? clazz.getName() : clazz.getPackage().getName());
	}
}
