// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * Helpers for classes.
 */
public class ClassTools {

	/**
	 * Load className through loader and check that it is a type.
	 */
	public static Class createClass(String className, Class type, ClassLoader loader)
			throws ObjectCreationException {
		if (className == null) {
			throw new ObjectCreationException("no class name given");
		}
		Class<?> clazz;
		try {
			clazz = Class.forName(className.trim(), true,
					loader == null ? ClassTools.class.getClassLoader() : loader);
		} catch (ClassNotFoundException | LinkageError e) {
			throw new ObjectCreationException("class '" + className + "' not found", e);
		}
		if (!type.isAssignableFrom(clazz)) {
			throw new ObjectCreationException("class '" + className + "' is no " + type.getName());
		}
		return clazz;
	}

	private ClassTools() {
	}
}
