/*
 * Checked exception for signing failures. When it is built with a SecurityApplicationException as
 * cause, that cause is also kept as the device exception.
 */
package com.rentatix.security.document.signing;

import de.obvara.security.app.SecurityApplicationException;

/**
 * General exception class for document signer specific exceptions.
 *
 */
public class DocumentSignerException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Null unless the message-and-cause constructor received a SecurityApplicationException.
	 */
	private SecurityApplicationException deviceException;

	public DocumentSignerException() {
		super();
	}

	public DocumentSignerException(String message) {
		super(message);
	}

	public DocumentSignerException(String message, Throwable cause) {
		super(message, cause);
		if (cause instanceof SecurityApplicationException) {
			deviceException = (SecurityApplicationException) cause;
		}
	}

	public SecurityApplicationException getDeviceException() {
		return deviceException;
	}
}
