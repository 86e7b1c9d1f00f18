/*
 * Tree node for the OCSP part of revocation checking. It keeps the revocation node's control and
 * turns each revocation request it is given into an OCSPRequestStateNode labelled with the
 * bundle's OCSP request text.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;

import de.obvara.security.validation.IVSRevocationRequest;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class OCSPStateNode extends RevocationStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public OCSPStateNode(IValidationState state) {
		super(state);
	}

	public OCSPStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		// Delegates unchanged to the revocation node's control.
		return super.createControl(parent);
	}

	@Override
	protected RevocationRequestStateNode createNode(IVSRevocationRequest query) {
		String label = Msg.getString("OCSPStateNode.LabelOCSPRequest");
		return new OCSPRequestStateNode(label, query);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("OCSPStateNode.DefaultLabel");
	}

}
