// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * One call of a functor: the object it is performed for and its arguments.
 */
public interface IFunctorCall {

	public IArgs getArgs();

	/**
	 * The object the functor is performed for, may be null.
	 */
	public Object getReceiver();
}
