// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Makes the calls for functors performed for a receiver, so an environment can add to the call.
 */
public interface IFunctorCallFactory {

	public IFunctorCall createFunctorCall(IFunctor functor, Object receiver, IArgs args)
			throws ObjectCreationException;
}
