/*
 * Tree node for a mathematical signature state. It creates a MathematicalSignatureStateControl as
 * its detail view and supplies a default name and one bundle text per validation outcome, each
 * filled with the node's name. None of these texts depends on the state's messages or details.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSMathematicalSignature;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class MathematicalSignatureStateNode extends SignatureBasedStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The only constructor takes a state already typed as IVSMathematicalSignature, which is what
	 * myState later casts to.
	 */
	public MathematicalSignatureStateNode(String name,
			IVSMathematicalSignature state) {
		super(name, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new MathematicalSignatureStateControl(parent, this);
	}

	@Override
	protected String getDefaultName() {
		return Msg
				.getString("MathematicalSignatureStateNode.DefaultLabel");
	}

	@Override
	protected String getPrimaryInvalidMessage() {
		return Msg
				.getString(
						"MathematicalSignatureStateNode.PrimaryMessageInvalid",
						getName());
	}

	@Override
	protected String getPrimaryUndefinedMessage() {
		return Msg
				.getString(
						"MathematicalSignatureStateNode.PrimaryMessageUndefined",
						getName());
	}

	@Override
	protected String getPrimaryUnknownMessage() {
		return Msg
				.getString(
						"MathematicalSignatureStateNode.PrimaryMessageUnknown",
						getName());
	}

	@Override
	protected String getPrimaryValidMessage() {
		return Msg
				.getString(
						"MathematicalSignatureStateNode.PrimaryMessageValid",
						getName());
	}

	protected IVSMathematicalSignature myState() {
		return (IVSMathematicalSignature) getState();
	}

}
