// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.objectmodel;

import de.obvara.tools.functor.FunctorMethodHandler;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodInvocationException;

/**
 * A method of the object model, implemented by a functor that is performed for the receiver.
 */
public class FunctorMethod implements IMethodHandler {

	private IClass declaringClass;

	private final FunctorMethodHandler handler;

	private String modifiers;

	private final String name;

	public FunctorMethod(String name, IFunctor functor) {
		this.name = name;
		this.handler = new FunctorMethodHandler(functor);
	}

	public IClass getDeclaringClass() {
		return declaringClass;
	}

	/**
	 * The modifiers as declared, such as "public", or null.
	 */
	public String getModifiers() {
		return modifiers;
	}

	public String getName() {
		return name;
	}

	public Object invoke(Object receiver, IArgs args) throws MethodInvocationException {
		return handler.invoke(receiver, args);
	}

	public void setDeclaringClass(IClass declaringClass) {
		this.declaringClass = declaringClass;
	}

	public void setModifiers(String modifiers) {
		this.modifiers = modifiers;
	}

	@Override
	public String toString() {
		return "method " + name + (declaringClass == null ? "" : " of " + declaringClass.getName());
	}
}
