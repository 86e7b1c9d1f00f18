// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.exception;

import java.io.IOException;

/**
 * Helpers for exceptions.
 */
public final class ExceptionTools {

	/**
	 * An {@link IOException} with message and cause.
	 */
	public static IOException createIOException(String message, Throwable cause) {
		return new IOException(message, cause);
	}

	private ExceptionTools() {
	}
}
