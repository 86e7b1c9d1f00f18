package com.rentatix.security.app.validation.details.common;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

/** Extension of {@link DefaultQualificationStateNode} to handle the qualification of timestamps */
public class TimestampQualificationStateNode extends DefaultQualificationStateNode {

	/**
	 * Our message bundle
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Create a new instance
	 * 
	 * @param state
	 *            The qualification state
	 */
	public TimestampQualificationStateNode(IValidationState state) {
		super(state);
	}

	/**
	 * Create a new instance
	 * 
	 * @param name
	 *            The node name
	 * @param state
	 *            The qualification state
	 */
	public TimestampQualificationStateNode(String name, IValidationState state) {
		super(name, state);
	}

	/**
	 * Only the four primary messages differ from the default node. Each is a fixed text from this
	 * package's bundle with no arguments, unlike TimestampStateNode, which passes the node name.
	 */
	@Override
	protected String getPrimaryInvalidMessage() {
		return Msg.getString("TimestampQualificationStateNode.PrimaryMessageInvalid"); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUndefinedMessage() {
		return Msg.getString("TimestampQualificationStateNode.PrimaryMessageUndefined"); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUnknownMessage() {
		return Msg.getString("TimestampQualificationStateNode.PrimaryMessageUnknown"); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryValidMessage() {
		return Msg.getString("TimestampQualificationStateNode.PrimaryMessageValid"); //$NON-NLS-1$
	}
}
