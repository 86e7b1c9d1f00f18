// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

import de.obvara.tools.functor.IArgs;

/**
 * Method handlers that combine conditions, each a method handler that answers a {@link Boolean}.
 */
public final class Predicates {

	/**
	 * A handler that answers {@link Boolean#TRUE} when one of handlers does, tried in order, else
	 * {@link Boolean#FALSE}.
	 */
	public static IMethodHandler or(final IMethodHandler[] handlers) {
		return new IMethodHandler() {
			public Object invoke(Object receiver, IArgs args) throws MethodInvocationException {
				for (IMethodHandler handler : handlers) {
					if (Boolean.TRUE.equals(handler.invoke(receiver, args))) {
						return Boolean.TRUE;
					}
				}
				return Boolean.FALSE;
			}
		};
	}

	private Predicates() {
	}
}
