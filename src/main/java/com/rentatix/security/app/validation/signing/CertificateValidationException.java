/*
 * Signals a failed signer-certificate check. The no-argument and message-only constructors attach
 * a KnownReason as the cause, while the other two keep the cause they are given.
 */
package com.rentatix.security.app.validation.signing;

import de.obvara.security.app.SecurityApplicationException;
import de.obvara.tools.exception.KnownReason;

public class CertificateValidationException extends SecurityApplicationException {

	public CertificateValidationException() {
		super();
		initCause(new KnownReason());
	}

	public CertificateValidationException(String message) {
		super(message);
		initCause(new KnownReason());
	}

	public CertificateValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertificateValidationException(Throwable cause) {
		super(cause);
	}

}
