// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

import de.obvara.tools.functor.IArgs;

/**
 * The implementation of a method, run for a receiver.
 */
public interface IMethodHandler {

	public Object invoke(Object receiver, IArgs args) throws MethodInvocationException;
}
