/*
 * Tree node for a revocation check. Its children are one node per revocation request that the
 * state reports. The abstract createNode lets each subclass choose the node type for a request.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSRevocation;
import de.obvara.security.validation.IVSRevocationRequest;
import de.obvara.security.validation.IValidationState;

import java.util.ArrayList;
import java.util.List;

abstract public class RevocationStateNode extends SignatureBasedStateNode {

	protected RevocationStateNode(IValidationState state) {
		super(state);
	}

	protected RevocationStateNode(String name, IValidationState state) {
		super(name, state);
	}

	protected abstract RevocationRequestStateNode createNode(IVSRevocationRequest rrs);

	@Override
	public List<IStateNode> getChildren() {
		// Nodes are created anew on every call and not cached, and they keep the order of
		// getRequestStates().
		List<IStateNode> result = new ArrayList<IStateNode>();
		// The raw cast views the returned list as IVSRevocationRequest items without checking
		// them; an element of another type fails only when the loop reads it.
		for (IVSRevocationRequest rrs : (List<IVSRevocationRequest>) (List) myState().getRequestStates()) {
			result.add(createNode(rrs));
		}
		return result;
	}

	private IVSRevocation myState() {
		return (IVSRevocation) getState();
	}
}
