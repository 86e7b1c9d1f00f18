package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IValidationState;

/**
 * Finds the {@link IStateNodeFactory} for a validation state.
 */
public interface IStateNodeFactoryRegistry {

	/**
	 * @return the factory registered for the state's class, one of its interfaces or super
	 *         classes, or null
	 */
	public IStateNodeFactory lookupFactory(IValidationState state);
}
