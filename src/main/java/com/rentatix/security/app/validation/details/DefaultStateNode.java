package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

/**
 * A node for a state that has no node of its own; it shows the {@link DefaultStateControl}.
 */
public class DefaultStateNode extends StateNode {

	static private final MessageBundle Msg = PACKAGE.Messages;

	public DefaultStateNode(IValidationState state) {
		super(state);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("DefaultStateNode.DefaultLabel");
	}
}
