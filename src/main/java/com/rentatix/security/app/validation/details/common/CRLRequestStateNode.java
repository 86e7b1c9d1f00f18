/*
 * Tree node for a CRL request state. It creates a CRLRequestStateControl as its detail view and
 * takes its default name from the message bundle.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;

import de.obvara.security.validation.IVSCRLRequest;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class CRLRequestStateNode extends RevocationRequestStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public CRLRequestStateNode(IValidationState state) {
		super(state);
	}

	public CRLRequestStateNode(String text, IValidationState state) {
		super(text, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		// Passes itself so the control can read this node's state.
		return new CRLRequestStateControl(parent, this);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("CRLRequestStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	/**
	 * Throws ClassCastException if the state is not an IVSCRLRequest.
	 */
	protected IVSCRLRequest myState() {
		return (IVSCRLRequest) getState();
	}

}
