/*
 * Tree node for a hashtree renewal. It shows the renewal through a HashtreeRenewalStateControl,
 * takes its default label from the package messages, and has no child nodes of its own here.
 */
package com.rentatix.security.method.ers.validation;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;
import com.rentatix.security.method.ers.validation.ui.HashtreeRenewalStateControl;

import de.obvara.security.method.ers.validation.IVSHashtreeRenewal;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

/**
 * Tree node for a hashtree renewal of an evidence record.
 */
public class HashtreeRenewalStateNode extends SignatureBasedStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public HashtreeRenewalStateNode(IVSHashtreeRenewal state) {
		super(state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new HashtreeRenewalStateControl(parent, this);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("HashtreeRenewalStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	@Override
	public IVSHashtreeRenewal getState() {
		// Narrows the state to the IVSHashtreeRenewal that the constructor takes.
		return (IVSHashtreeRenewal) super.getState();
	}
}
