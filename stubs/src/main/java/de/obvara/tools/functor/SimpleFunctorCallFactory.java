// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * Makes a plain {@link FunctorCall} of the receiver and the arguments.
 */
public class SimpleFunctorCallFactory implements IFunctorCallFactory {

	public IFunctorCall createFunctorCall(IFunctor functor, Object receiver, IArgs args) {
		return new FunctorCall(receiver, args);
	}
}
