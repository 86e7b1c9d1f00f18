/*
 * Supplies the wording for a validation state node that stands for an attribute certificate. It
 * gives a default name and the primary messages for the invalid, undefined, unknown and valid
 * states. Each message is a bundle lookup that takes the node's name as its argument. The
 * overridden getters replace hooks declared in CertificateStateNode.
 */
package com.rentatix.security.app.validation.details.common;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

public class AttributeCertificateStateNode extends CertificateStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public AttributeCertificateStateNode(IValidationState state) {
		super(state);
	}

	public AttributeCertificateStateNode(String text, IValidationState state) {
		super(text, state);
	}

	protected String getDefaultName() {
		return Msg.getString("AttributeCertificateStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryInvalidMessage() {
		return Msg.getString("AttributeCertificateStateNode.PrimaryMessageInvalid", getName()); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUndefinedMessage() {
		return Msg.getString("AttributeCertificateStateNode.PrimaryMessageUndefined", getName()); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUnknownMessage() {
		return Msg.getString("AttributeCertificateStateNode.PrimaryMessageUnknown", getName()); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryValidMessage() {
		// isQualified comes from the base class, and a qualified valid certificate gets its own
		// message key instead of the plain valid one.
		if (isQualified()) {
			return Msg.getString("AttributeCertificateStateNode.PrimaryMessageValidQualified", getName()); //$NON-NLS-1$
		} else {
			return Msg.getString("AttributeCertificateStateNode.PrimaryMessageValid", getName()); //$NON-NLS-1$
		}
	}

}
