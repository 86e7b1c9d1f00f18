/*
 * Checked exception raised when a document timestamp cannot be created; it may carry a message and
 * an underlying cause.
 */
package com.rentatix.security.document.timestamp;

/**
 * A document timestamp could not be created.
 */
public class DocumentTimestampException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentTimestampException() {
		super();
	}

	public DocumentTimestampException(String message) {
		super(message);
	}

	/**
	 * The cause keeps the lower-level failure for logging.
	 */
	public DocumentTimestampException(String message, Throwable cause) {
		super(message, cause);
	}
}
