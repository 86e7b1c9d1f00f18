/*
 * Tree node for a timestamp renewal. It shows the renewal through a TimestampRenewalStateControl,
 * takes its default label from the package messages, and has no child nodes of its own here.
 */
package com.rentatix.security.method.ers.validation;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;
import com.rentatix.security.method.ers.validation.ui.TimestampRenewalStateControl;

import de.obvara.security.method.ers.validation.IVSTimestampRenewal;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

/**
 * Tree node for a timestamp renewal of an evidence record.
 */
public class TimestampRenewalStateNode extends SignatureBasedStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public TimestampRenewalStateNode(IVSTimestampRenewal state) {
		super(state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new TimestampRenewalStateControl(parent, this);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("TimestampRenewalStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	@Override
	public IVSTimestampRenewal getState() {
		// Narrows the state to the IVSTimestampRenewal that the constructor takes.
		return (IVSTimestampRenewal) super.getState();
	}
}
