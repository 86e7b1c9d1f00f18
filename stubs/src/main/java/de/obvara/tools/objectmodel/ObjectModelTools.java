// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.objectmodel;

import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.MethodNotFoundException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Invokes the methods that the object model adds to Java types. A method registered for a class
 * or interface is found for every object of it; the most specific type wins: the class, then its
 * superclasses, then the interfaces.
 */
public final class ObjectModelTools {

	/**
	 * Selects a type by its full name; "*" (or no name) selects {@link Object}, so its methods are
	 * found for every object.
	 */
	private static class NameSelector implements IClassSelector {

		private final String name;

		NameSelector(String name) {
			this.name = (name == null || name.trim().length() == 0 || "*".equals(name.trim())) ? Object.class
					.getName() : name.trim();
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof NameSelector && ((NameSelector) other).name.equals(name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}

		public boolean isSelected(Class<?> type) {
			return type.getName().equals(name);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * The selector of the type named implementor (a full class or interface name).
	 */
	public static IClassSelector createSelector(String implementor) {
		return new NameSelector(implementor);
	}

	/**
	 * Invoke the method name of receiver's object model with args.
	 * 
	 * @throws MethodException
	 *             when receiver has no such method, or as {@link de.obvara.tools.reflect.MethodInvocationException}
	 *             with the cause the method failed with
	 */
	public static Object invoke(Object receiver, String name, IArgs args) throws MethodException {
		FunctorMethod method = lookupMethod(receiver, name);
		if (method == null) {
			throw new MethodNotFoundException(receiver == null ? null : receiver.getClass(), name);
		}
		return method.invoke(receiver, args);
	}

	/**
	 * Invoke the method name of receiver, telling the listeners of dispatcher: an
	 * {@link InvokeIntercept} first, whose result replaces the invocation when a listener set one,
	 * and an {@link InvokeAccept} with the result after the method returned.
	 */
	public static Object invokeIntercept(Object receiver, EventDispatcher dispatcher, String name, IArgs args)
			throws MethodException {
		if (dispatcher != null) {
			InvokeIntercept intercept = new InvokeIntercept(receiver, name, args);
			dispatcher.triggerEvent(intercept);
			if (intercept.isVetoed()) {
				return intercept.getResult();
			}
		}
		Object result = invoke(receiver, name, args);
		if (dispatcher != null) {
			dispatcher.triggerEvent(new InvokeAccept(receiver, lookupMethod(receiver, name), args, result));
		}
		return result;
	}

	/**
	 * The class registered for selector, or null.
	 */
	public static IClass lookupClass(IClassSelector selector) {
		return ClassRegistry.get().lookupClass(selector);
	}

	private static FunctorMethod lookupMethod(Object receiver, String name) {
		if (receiver == null || name == null) {
			return null;
		}
		IClass[] classes = ClassRegistry.get().getClasses();
		for (Class<?> type : typesOf(receiver.getClass())) {
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getSelector().isSelected(type)) {
					FunctorMethod method = classes[i].lookupMethod(name);
					if (method != null) {
						return method;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Add method to the class for selector.
	 */
	public static void registerMethod(IClassSelector selector, FunctorMethod method) {
		ClassRegistry.get().registerMethod(selector, method);
	}

	/**
	 * The class, its superclasses up to (not including) Object, their interfaces breadth first, and
	 * Object last.
	 */
	private static List<Class<?>> typesOf(Class<?> clazz) {
		List<Class<?>> result = new ArrayList<Class<?>>();
		for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
			result.add(current);
		}
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		List<Class<?>> level = new ArrayList<Class<?>>(result);
		while (!level.isEmpty()) {
			List<Class<?>> next = new ArrayList<Class<?>>();
			for (Class<?> type : level) {
				for (Class<?> candidate : type.getInterfaces()) {
					if (interfaces.add(candidate)) {
						next.add(candidate);
					}
				}
			}
			level = next;
		}
		result.addAll(interfaces);
		result.add(Object.class);
		return result;
	}

	private ObjectModelTools() {
	}
}
