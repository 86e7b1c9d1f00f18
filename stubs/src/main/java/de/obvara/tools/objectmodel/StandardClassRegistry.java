// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.objectmodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class registry kept in memory.
 */
public class StandardClassRegistry extends ClassRegistry {

	/**
	 * A class and its methods by name.
	 */
	private static class StandardClass implements IClass {

		private final Map<String, FunctorMethod> methods = new LinkedHashMap<String, FunctorMethod>();

		private final IClassSelector selector;

		StandardClass(IClassSelector selector) {
			this.selector = selector;
		}

		public synchronized FunctorMethod[] getMethods() {
			return methods.values().toArray(new FunctorMethod[methods.size()]);
		}

		public String getName() {
			return selector.toString();
		}

		public IClassSelector getSelector() {
			return selector;
		}

		public synchronized FunctorMethod lookupMethod(String name) {
			return methods.get(name);
		}

		synchronized void register(FunctorMethod method) {
			methods.put(method.getName(), method);
		}

		@Override
		public String toString() {
			return "class " + getName();
		}
	}

	private final Map<IClassSelector, StandardClass> classes = new LinkedHashMap<IClassSelector, StandardClass>();

	public StandardClassRegistry() {
		super();
	}

	@Override
	public IClass[] getClasses() {
		synchronized (classes) {
			List<IClass> result = new ArrayList<IClass>(classes.values());
			return result.toArray(new IClass[result.size()]);
		}
	}

	@Override
	public IClass lookupClass(IClassSelector selector) {
		synchronized (classes) {
			return classes.get(selector);
		}
	}

	@Override
	public void registerMethod(IClassSelector selector, FunctorMethod method) {
		StandardClass clazz;
		synchronized (classes) {
			clazz = classes.get(selector);
			if (clazz == null) {
				clazz = new StandardClass(selector);
				classes.put(selector, clazz);
			}
		}
		if (method.getDeclaringClass() == null) {
			method.setDeclaringClass(clazz);
		}
		clazz.register(method);
	}
}
