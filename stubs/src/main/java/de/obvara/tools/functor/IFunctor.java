// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * A callable object: it performs its work for a call, which names the receiver and the arguments.
 */
public interface IFunctor {

	/**
	 * Do the work for call and answer the result.
	 */
	public Object perform(IFunctorCall call) throws FunctorInvocationException;
}
