// Stand-in for the maker's de.obvara.jnicallin library (the native COM host's Java side), which no registry serves.
package de.obvara.jnicallin.com;

/**
 * A COM object could not be made or used.
 */
public class COMObjectException extends Exception {

	public COMObjectException(String message) {
		super(message);
	}

	public COMObjectException(String message, Throwable cause) {
		super(message, cause);
	}
}
