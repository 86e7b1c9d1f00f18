/*
 * Creates state nodes by reflection from a class named in configuration. configure must run before
 * createNode, since it loads the class that createNode searches. createNode looks through the
 * class's public constructors, preferring one taking (String, state) when a label is given and
 * otherwise one taking only the state. Reflection failures become ObjectCreationException.
 */
package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.reflect.ObjectCreationException;

import java.lang.reflect.Constructor;

import org.dom4j.Element;

/**
 * Creates the state node of the class named by the attribute "node" of its "nodefactory"
 * element, through its constructor taking the state (and the name, where one is given).
 */
public class GenericStateNodeFactory implements IStateNodeFactory, IElementConfigurable {

	private Class<?> nodeClass;

	public void configure(Element element) throws ElementConfigurationException {
		try {
			// A missing "node" attribute passes null to forName, which throws a
			// NullPointerException; the RuntimeException catch turns that into a configuration
			// error.
			nodeClass = Class.forName(element.attributeValue("node"), true, //$NON-NLS-1$
					getClass().getClassLoader());
		} catch (ClassNotFoundException | RuntimeException e) {
			throw new ElementConfigurationException(e);
		}
	}

	public IStateNode createNode(IValidationState state) throws ObjectCreationException {
		return createNode(state, null);
	}

	public IStateNode createNode(IValidationState state, String label)
			throws ObjectCreationException {
		try {
			// getConstructors returns constructors in no fixed order, so if several match,
			// whichever comes first is used.
			for (Constructor<?> constructor : nodeClass.getConstructors()) {
				Class<?>[] parameters = constructor.getParameterTypes();
				// isInstance returns false for a null state, so a null state matches no
				// constructor in either pass.
				if (label != null && parameters.length == 2 && parameters[0] == String.class
						&& parameters[1].isInstance(state)) {
					return (IStateNode) constructor.newInstance(label, state);
				}
			}
			for (Constructor<?> constructor : nodeClass.getConstructors()) {
				Class<?>[] parameters = constructor.getParameterTypes();
				if (parameters.length == 1 && parameters[0].isInstance(state)) {
					return (IStateNode) constructor.newInstance(state);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new ObjectCreationException(e);
		}
		// Reached when neither pass finds a fit, for example when the class has only a no-argument
		// constructor.
		throw new ObjectCreationException("no state node '" + nodeClass.getName() //$NON-NLS-1$
				+ "' for " + state); //$NON-NLS-1$
	}
}
