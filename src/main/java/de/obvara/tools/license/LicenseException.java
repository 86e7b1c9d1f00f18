package de.obvara.tools.license;

/**
 * A license could not be read, stored or checked, or a license restriction forbids an action.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
