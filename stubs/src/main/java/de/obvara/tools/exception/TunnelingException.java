// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.exception;

/**
 * Carries a checked exception through code that may only throw unchecked ones; the cause is the
 * exception carried.
 */
public class TunnelingException extends RuntimeException {

	public TunnelingException(String message, Throwable cause) {
		super(message, cause);
	}

	public TunnelingException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
