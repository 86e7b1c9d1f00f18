package com.rentatix.security.app.validation.details;

import org.eclipse.swt.widgets.Composite;

/**
 * The detail control of a node without a control of its own: the overview with the node's state
 * and messages.
 */
public class DefaultStateControl extends CommonStateControl {

	public DefaultStateControl(Composite parent, StateNode node) {
		super(parent, node);
	}
}
