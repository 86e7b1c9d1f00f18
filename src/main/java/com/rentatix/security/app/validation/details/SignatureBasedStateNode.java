package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IValidationState;

/**
 * Base of the nodes for the parts of a signature validation: signature entries, signatures,
 * digests, certificates, revocation and timestamp states.
 */
public abstract class SignatureBasedStateNode extends StateNode {

	protected SignatureBasedStateNode(IValidationState state) {
		super(state);
	}

	protected SignatureBasedStateNode(String name, IValidationState state) {
		super(name, state);
	}
}
