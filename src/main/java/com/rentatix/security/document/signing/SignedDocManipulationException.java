package com.rentatix.security.document.signing;

/**
 * The document to sign was changed on disk after it was opened (its trusted locator failed the
 * checkpoint). A signer rethrows it without rolling back.
 */
public class SignedDocManipulationException extends DocumentSignerException {

	private static final long serialVersionUID = 1L;

	public SignedDocManipulationException(String message) {
		super(message);
	}
}
