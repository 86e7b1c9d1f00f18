package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateNode;

import de.obvara.security.validation.IVSTimestampContainer;
import de.obvara.security.validation.IValidationState;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node for a timestamp container. Its only possible child is the node for the contained
 * timestamp.
 */
public class TimestampContainerStateNode extends SignatureContainerStateNode {

	/**
	 * The timestamp state node
	 */
	private TimestampStateNode timestampStateNode;

	/**
	 * Create timestamp container state node.
	 * 
	 * @param container
	 */
	public TimestampContainerStateNode(IValidationState container) {
		super(container);
	}

	/**
	 * Create timestamp container state node.
	 * 
	 * @param name
	 * @param container
	 */
	public TimestampContainerStateNode(String name, IValidationState container) {
		super(name, container);
	}

	@Override
	public List<IStateNode> getChildren() {
		// A new list is built on every call. It is empty while the container has no timestamp
		// state.
		List<IStateNode> children = new ArrayList<IStateNode>();

		// Timestamp state node
		if (getTimestampStateNode() != null)
			children.add(getTimestampStateNode());

		return children;
	}

	/**
	 * Get timestamp state node
	 * 
	 * @return The timestamp state node
	 */
	public TimestampStateNode getTimestampStateNode() {
		// The node is created on first request and cached. While there is no timestamp state this
		// returns null, and later calls check again.
		if (timestampStateNode == null && myState().getTimestampState() != null) {
			timestampStateNode = new TimestampStateNode(myState().getTimestampState());
		}
		return timestampStateNode;
	}

	@Override
	protected IVSTimestampContainer myState() {
		// The state passed to the constructor must be an IVSTimestampContainer, or this cast
		// throws ClassCastException.
		return (IVSTimestampContainer) getState();
	}
}
