// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.factory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Makes objects of one kind from arguments.
 */
public interface IFactory<T> {

	/**
	 * Make a new object.
	 */
	public T createInstance(IArgs args) throws ObjectCreationException;

	/**
	 * The name of the factory; by default its class name.
	 */
	public default String getId() {
		return getClass().getName();
	}
}
