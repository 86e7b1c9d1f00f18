// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * The method invoked by name does not exist.
 */
public class MethodNotFoundException extends MethodException {

	public MethodNotFoundException(Class<?> type, String name) {
		super("method '" + name + "' not found in " + (type == null ? "null" : type.getName()));
	}
}
