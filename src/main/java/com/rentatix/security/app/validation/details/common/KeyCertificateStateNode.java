/*
 * Specializes the certificate node for a key certificate. It replaces only the default name and
 * the headline text for each outcome, each taken from the message bundle and filled with the
 * node's name. The valid text has a separate wording when the inherited isQualified check is true.
 */
package com.rentatix.security.app.validation.details.common;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

public class KeyCertificateStateNode extends CertificateStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public KeyCertificateStateNode(IValidationState state) {
		super(state);
	}

	public KeyCertificateStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("KeyCertificateStateNode.DefaultLabel");
	}

	@Override
	protected String getPrimaryInvalidMessage() {
		return Msg.getString("KeyCertificateStateNode.PrimaryMessageInvalid",
				getName());
	}

	@Override
	protected String getPrimaryUndefinedMessage() {
		return Msg
				.getString(
						"KeyCertificateStateNode.PrimaryMessageUndefined",
						getName());
	}

	@Override
	protected String getPrimaryUnknownMessage() {
		return Msg
				.getString(
						"KeyCertificateStateNode.PrimaryMessageUnknown",
						getName());
	}

	@Override
	protected String getPrimaryValidMessage() {
		// Uses the qualified wording only when isQualified reports true, and the plain valid
		// message otherwise.
		if (isQualified()) {
			return Msg.getString(
					"KeyCertificateStateNode.PrimaryMessageValidQualified",
					getName());
		} else {
			return Msg.getString(
					"KeyCertificateStateNode.PrimaryMessageValid", getName());
		}
	}
}
