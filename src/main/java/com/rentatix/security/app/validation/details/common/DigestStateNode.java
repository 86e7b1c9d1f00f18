/*
 * Supplies the tree node for a digest validation state. It builds a DigestStateControl as its
 * detail view and picks the headline text for each outcome from the message bundle, filled with
 * the node's name. For an unknown outcome it shows the last recorded error, or else the last
 * warning, before falling back to the bundle text. For a valid outcome it uses different wording
 * when the digest reports change level 1.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IValidationMessage;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class DigestStateNode extends SignatureBasedStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public DigestStateNode(IValidationState state) {
		super(state);
	}

	public DigestStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new DigestStateControl(parent, this);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("DigestStateNode.DefaultLabel");
	}

	/**
	 * Errors take precedence: warnings are read only when no error text was found, so a single
	 * error hides every warning. Returns null when both lists are null or empty.
	 */
	protected String getLastErrorOrWarning() {
		List<IValidationMessage> list;
		String text = null;
		list = getAllErrors();
		text = getLastMessage(list);
		if (text == null) {
			list = getAllWarnings();
			text = getLastMessage(list);
		}
		return text;
	}

	/**
	 * Takes the final entry of the list as the latest message. For example, a list of three
	 * messages yields the text at index 2. Returns null for a null or empty list.
	 */
	protected String getLastMessage(List<IValidationMessage> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(list.size() - 1).getText();
	}

	@Override
	protected String getPrimaryInvalidMessage() {
		return Msg.getString("DigestStateNode.PrimaryMessageInvalid",
				getName());
	}

	@Override
	protected String getPrimaryUndefinedMessage() {
		return Msg.getString("DigestStateNode.PrimaryMessageUndefined",
				getName());
	}

	@Override
	protected String getPrimaryUnknownMessage() {
		// The generic bundle text is used only when neither an error nor a warning text exists.
		String text = getLastErrorOrWarning();
		if (text == null) {
			text = Msg.getString("DigestStateNode.PrimaryMessageUnknown",
					getName());
		}
		return text;
	}

	@Override
	protected String getPrimaryValidMessage() {
		if (hasPermittedChanges()) {
			return Msg.getString("DigestStateNode.PrimaryMessageValidWarnChanges",
					getName());
		}
		return Msg.getString("DigestStateNode.PrimaryMessageValid",
				getName());

	}

	/**
	 * Casts the state to IVSDigest, so this throws ClassCastException if the node was built with
	 * another state type.
	 */
	protected boolean hasPermittedChanges() {
		return ((IVSDigest) getState()).getChangeLevel() == 1;
	}

	protected IValidationState myState() {
		return getState();
	}
}
