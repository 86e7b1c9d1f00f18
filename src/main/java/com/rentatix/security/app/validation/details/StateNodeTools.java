/*
 * Creates a state node for a validation state by looking up a factory in the shared registry and
 * delegating to it, with or without a label. Both methods return null when no factory matches or
 * creation fails. A creation failure is logged as a warning with its exception instead of being
 * thrown.
 */
package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class StateNodeTools {

	private static final Logger Log = PACKAGE.Log;

	static public IStateNode createNode(IValidationState state) {
		IStateNodeFactory factory = StateNodeFactoryRegistry.get()
				.lookupFactory(state);
		if (factory != null) {
			try {
				return factory.createNode(state);
			} catch (ObjectCreationException e) {
				Log.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return null;
	}

	static public IStateNode createNode(IValidationState state,
			String label) {
		IStateNodeFactory factory = StateNodeFactoryRegistry.get()
				.lookupFactory(state);
		if (factory != null) {
			try {
				return factory.createNode(state, label);
			} catch (ObjectCreationException e) {
				Log.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return null;
	}
}
