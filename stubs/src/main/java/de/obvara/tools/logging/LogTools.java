// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.logging;

import java.util.logging.Logger;

/**
 * Logger lookup by class.
 */
public final class LogTools {

	private LogTools() {
	}

	/**
	 * The logger named after the package of the given class.
	 */
	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz.getPackage() == null ? clazz.getName() : clazz.getPackage().getName());
	}
}
