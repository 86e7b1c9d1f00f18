// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

import de.obvara.tools.functor.IArgs;

/**
 * A method handler that can tell whether it may be invoked now.
 */
public interface IMethodHandlerAccessibility {

	public boolean isInvokeEnabled(Object receiver, IArgs args) throws MethodInvocationException;
}
