package com.rentatix.api;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.IInvocationSupport;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.MethodInvocationException;
import de.obvara.tools.reflect.MethodNotFoundException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the methods of a top-level object by name with arguments: the members that the object
 * model declares for it, else its public methods that take the arguments ({@link IArgs}) or
 * nothing.
 */
public class GenericAPI implements IInvocationSupport {

	private final Object object;

	public GenericAPI(Object object) {
		super();
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Call the method name of the object. A name the object does not have is a
	 * {@link MethodNotFoundException}; a method that fails is a {@link MethodInvocationException}
	 * with its failure as cause.
	 */
	public Object invoke(String name, IArgs args) throws MethodException {
		if (object == null || name == null) {
			throw new MethodNotFoundException(object == null ? null : object.getClass(), name);
		}
		try {
			return ObjectModelTools.invoke(object, name, args);
		} catch (MethodNotFoundException e) {
			// not a member of the object model, maybe a method of the object's class
		}
		Method method = lookupMethod(name, IArgs.class);
		Object[] parameters = new Object[] { args };
		if (method == null) {
			method = lookupMethod(name);
			parameters = new Object[0];
		}
		if (method == null) {
			throw new MethodNotFoundException(object.getClass(), name);
		}
		try {
			return method.invoke(object, parameters);
		} catch (InvocationTargetException e) {
			throw new MethodInvocationException("error performing " + name, e.getCause());
		} catch (IllegalAccessException e) {
			throw new MethodInvocationException("error performing " + name, e);
		}
	}

	protected Method lookupMethod(String name, Class<?>... parameterTypes) {
		try {
			return object.getClass().getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
