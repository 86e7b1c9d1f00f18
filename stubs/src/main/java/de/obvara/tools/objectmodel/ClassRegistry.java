// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.objectmodel;

/**
 * The classes of the object model. One registry is active; it can be replaced.
 */
public abstract class ClassRegistry {

	private static ClassRegistry active = new StandardClassRegistry();

	public static synchronized ClassRegistry get() {
		return active;
	}

	public static synchronized void set(ClassRegistry registry) {
		active = registry;
	}

	public abstract IClass[] getClasses();

	/**
	 * The class for selector, or null when no method was registered for it.
	 */
	public abstract IClass lookupClass(IClassSelector selector);

	/**
	 * Add method to the class for selector, which is made when there is none; a method of the same
	 * name is replaced.
	 */
	public abstract void registerMethod(IClassSelector selector, FunctorMethod method);
}
