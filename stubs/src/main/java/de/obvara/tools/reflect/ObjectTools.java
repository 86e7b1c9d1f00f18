// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * Creates objects by class name.
 */
public final class ObjectTools {

	private ObjectTools() {
	}

	/**
	 * Load className through loader, check that it is a type and create it with its public no
	 * argument constructor.
	 */
	public static <T> T createObject(String className, Class<T> type, ClassLoader loader)
			throws ObjectCreationException {
		if (className == null) {
			throw new ObjectCreationException("no class name given");
		}
		Class<?> clazz;
		try {
			clazz = Class.forName(className.trim(), true,
					loader == null ? ObjectTools.class.getClassLoader() : loader);
		} catch (ClassNotFoundException | LinkageError e) {
			throw new ObjectCreationException("class '" + className + "' not found", e);
		}
		if (!type.isAssignableFrom(clazz)) {
			throw new ObjectCreationException("class '" + className + "' is no " + type.getName());
		}
		try {
			return type.cast(clazz.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			throw new ObjectCreationException("error creating '" + className + "'", cause);
		}
	}
}
