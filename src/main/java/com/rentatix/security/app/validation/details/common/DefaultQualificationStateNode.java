/*
 * Tree node for a qualification validation state. It creates the matching
 * DefaultQualificationStateControl and supplies a default label for nodes built without a name.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSQualification;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class DefaultQualificationStateNode extends SignatureBasedStateNode {
	static private final MessageBundle Msg = PACKAGE.Messages;

	public DefaultQualificationStateNode(IValidationState state) {
		super(state);
	}

	public DefaultQualificationStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new DefaultQualificationStateControl(parent, this);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("DefaultQualificationStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	/**
	 * The state passed in must be an IVSQualification for this cast to succeed.
	 */
	protected IVSQualification myState() {
		return (IVSQualification) getState();
	}

}
