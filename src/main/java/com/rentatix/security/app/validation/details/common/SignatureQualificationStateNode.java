/*
 * State node for a signature's qualification. It replaces the four primary messages with fixed
 * bundle texts that, unlike the signature-entry node, take no name argument.
 */
package com.rentatix.security.app.validation.details.common;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

public class SignatureQualificationStateNode extends
		DefaultQualificationStateNode {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public SignatureQualificationStateNode(IValidationState state) {
		super(state);
	}

	public SignatureQualificationStateNode(String displayName,
			IValidationState state) {
		super(displayName, state);
	}

	@Override
	protected String getPrimaryInvalidMessage() {
		return Msg
				.getString("SignatureQualificationStateNode.PrimaryMessageInvalid"); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUndefinedMessage() {
		return Msg
				.getString("SignatureQualificationStateNode.PrimaryMessageUndefined"); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUnknownMessage() {
		return Msg
				.getString("SignatureQualificationStateNode.PrimaryMessageUnknown"); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryValidMessage() {
		return Msg.getString("SignatureQualificationStateNode.PrimaryMessageValid"); //$NON-NLS-1$
	}

}
