/*
 * Tree node for a signature container. It has one child per entry state, each built through
 * StateNodeTools.createNode, and its default label is taken from the container's locator.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;
import com.rentatix.security.app.validation.details.StateNodeTools;

import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IValidationState;

import java.util.ArrayList;
import java.util.List;

public class SignatureContainerStateNode extends SignatureBasedStateNode {

	public SignatureContainerStateNode(IValidationState state) {
		super(state);
	}

	public SignatureContainerStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	public List<IStateNode> getChildren() {
		// A fresh list and fresh child nodes are made on each call, in the order of
		// getEntryStates(); nothing is cached here.
		List<IStateNode> result = new ArrayList<IStateNode>();
		// The raw cast only views the list as IValidationState items; the node type for each entry
		// is decided by StateNodeTools.createNode.
		for (IValidationState entryState : (List<IValidationState>) (List) myState().getEntryStates()) {
			result.add(StateNodeTools.createNode(entryState));
		}
		return result;
	}

	@Override
	protected String getDefaultName() {
		// Used when no name is given. It requires the state's container and locator to be present,
		// because it dereferences both without checks.
		return myState().getSignatureContainer().getLocator().getTypedName();
	}

	protected IVSSignatureContainer myState() {
		return (IVSSignatureContainer) getState();
	}

}
