// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

import de.obvara.tools.functor.IArgs;

/**
 * An object that runs methods by name.
 */
public interface IInvocationSupport {

	/**
	 * Run the method name with args and answer its result.
	 */
	public Object invoke(String name, IArgs args) throws MethodException;
}
