/*
 * Signer exception for a missing license. getMessage gives fixed English text, while
 * getLocalizedMessage reads the translated text from the package bundle.
 */
package com.rentatix.security.document.signing;

import de.obvara.tools.message.MessageBundle;

public class DocumentSignerLicenseException extends DocumentSignerException {
	private static MessageBundle Msg = PACKAGE.Messages;

	private static final long serialVersionUID = 1L;

	@Override
	public String getLocalizedMessage() {
		return Msg
				.getString("DocumentSignerLicenseException.Message");
	}

	@Override
	public String getMessage() {
		return "Insufficient license";
	}
}
