// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.factory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Finds factories by name.
 */
public class FactoryTools {

	/**
	 * The factory of the class name: the value of its static <code>get()</code>, else a new
	 * instance; null if there is no such factory class.
	 * 
	 * @param loader
	 *            the class loader to load the class with; null for the one of this class
	 */
	@SuppressWarnings("unchecked")
	public static <T> IFactory<T> lookupFactory(String name, ClassLoader loader) {
		if (name == null) {
			return null;
		}
		try {
			Class<?> type = Class.forName(name, true, loader == null ? FactoryTools.class
					.getClassLoader() : loader);
			if (!IFactory.class.isAssignableFrom(type)) {
				return null;
			}
			try {
				Method get = type.getMethod("get"); //$NON-NLS-1$
				if (Modifier.isStatic(get.getModifiers()) && IFactory.class.isAssignableFrom(get.getReturnType())) {
					return (IFactory<T>) get.invoke(null);
				}
			} catch (NoSuchMethodException e) {
				// no singleton: make one
			}
			return (IFactory<T>) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		} catch (LinkageError e) {
			return null;
		}
	}

	private FactoryTools() {
	}
}
