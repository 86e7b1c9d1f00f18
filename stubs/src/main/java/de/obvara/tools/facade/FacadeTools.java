// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.facade;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Facades hand objects to script code: a facade shows only the public interfaces of an object,
 * not its implementation class.
 */
public final class FacadeTools {

	/**
	 * A facade of object: a proxy implementing the public interfaces of its class and superclasses,
	 * each call passed on to object. An object with no such interfaces, and null, are their own
	 * facade.
	 */
	public static Object createFacade(final Object object) {
		if (object == null || Proxy.isProxyClass(object.getClass())) {
			return object;
		}
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			collectInterfaces(clazz, interfaces);
		}
		if (interfaces.isEmpty()) {
			return object;
		}
		ClassLoader loader = object.getClass().getClassLoader();
		if (loader == null) {
			loader = FacadeTools.class.getClassLoader();
		}
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class && "equals".equals(method.getName())) {
					Object other = args[0];
					return Boolean.valueOf(other == proxy || other == object);
				}
				try {
					return method.invoke(object, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		};
		try {
			return Proxy.newProxyInstance(loader, interfaces.toArray(new Class<?>[interfaces.size()]), handler);
		} catch (IllegalArgumentException e) {
			// an interface is not visible from the object's class loader
			return object;
		}
	}

	private static void collectInterfaces(Class<?> clazz, Set<Class<?>> interfaces) {
		for (Class<?> candidate : clazz.getInterfaces()) {
			if (java.lang.reflect.Modifier.isPublic(candidate.getModifiers()) && interfaces.add(candidate)) {
				collectInterfaces(candidate, interfaces);
			}
		}
	}

	private FacadeTools() {
	}
}
