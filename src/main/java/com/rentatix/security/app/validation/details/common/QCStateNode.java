/*
 * Tree node for a qualified-certificate validation state, whose detail view is a QCStateControl.
 * The default label comes from the package message bundle.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSQCState;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class QCStateNode extends SignatureBasedStateNode {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public QCStateNode(IValidationState state) {
		super(state);
	}

	public QCStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		// Passes this node to the control, which satisfies the QCStateNode cast in
		// QCStateControl.getState.
		return new QCStateControl(parent, this);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("QCStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	protected IVSQCState myState() {
		// The cast assumes the node was built with an IVSQCState.
		return (IVSQCState) getState();
	}

}
