// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * The method invoked by name was called the wrong way, e.g. with the wrong arguments.
 */
public class MethodInternalException extends MethodException {

	public MethodInternalException(Class<?> type, String name, String message) {
		super("method '" + name + "' of " + type.getName() + ": " + message);
	}
}
