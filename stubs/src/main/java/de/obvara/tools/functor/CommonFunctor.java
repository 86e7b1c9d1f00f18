// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * Base of the functors implemented in code; subclasses implement
 * {@link #perform(IFunctorCall)}.
 */
public abstract class CommonFunctor implements IFunctor {

	@Override
	public String toString() {
		return getClass().getName();
	}
}
