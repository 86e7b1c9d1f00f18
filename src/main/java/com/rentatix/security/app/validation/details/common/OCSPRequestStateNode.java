/*
 * Tree node for a single OCSP request. It keeps the revocation request node's behaviour but shows
 * an OCSPRequestStateControl as its detail view and takes its default name from the bundle.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class OCSPRequestStateNode extends RevocationRequestStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public OCSPRequestStateNode(IValidationState state) {
		super(state);
	}

	public OCSPRequestStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new OCSPRequestStateControl(parent, this);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("OCSPRequestStateNode.DefaultLabel");
	}
}
