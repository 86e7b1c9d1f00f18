// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * A set of functors found by name.
 */
public interface IFunctorRegistry {

	public IFunctor[] getFunctors();

	/**
	 * The functor named name, or null.
	 */
	public IFunctor lookupFunctor(String name);
}
