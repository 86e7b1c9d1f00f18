// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodInvocationException;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A method implemented by a functor. The call is made by the receiver when it is an
 * {@link IFunctorCallFactory}, else it is a plain {@link FunctorCall}.
 */
public class FunctorMethodHandler implements IMethodHandler {

	/**
	 * The handler for functor, null for no functor.
	 */
	public static FunctorMethodHandler create(IFunctor functor) {
		return functor == null ? null : new FunctorMethodHandler(functor);
	}

	private final IFunctor functor;

	public FunctorMethodHandler(IFunctor functor) {
		this.functor = functor;
	}

	public Object invoke(Object receiver, IArgs args) throws MethodInvocationException {
		try {
			IFunctorCall call;
			if (receiver instanceof IFunctorCallFactory) {
				call = ((IFunctorCallFactory) receiver).createFunctorCall(functor, receiver, args);
			} else {
				call = new FunctorCall(receiver, args);
			}
			return functor.perform(call);
		} catch (FunctorInvocationException e) {
			throw new MethodInvocationException("error performing " + functor, e.getCause() == null ? e : e.getCause());
		} catch (ObjectCreationException e) {
			throw new MethodInvocationException("error creating the call of " + functor, e);
		}
	}

	@Override
	public String toString() {
		return "FunctorMethodHandler on " + functor;
	}
}
