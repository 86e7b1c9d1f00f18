package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Creates the {@link IStateNode} for a kind of validation state; registered for a state type at
 * the extension point "com.rentatix.security.statenodefactories".
 */
public interface IStateNodeFactory {

	public IStateNode createNode(IValidationState state)
			throws ObjectCreationException;

	/**
	 * @param label
	 *            The name of the node
	 */
	public IStateNode createNode(IValidationState state, String label)
			throws ObjectCreationException;
}
