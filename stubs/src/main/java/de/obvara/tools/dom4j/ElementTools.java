// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom4j;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IBasicAccessSupport;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.dom4j.Element;

/**
 * Reads values from elements and creates the objects they name.
 */
public final class ElementTools {

	/**
	 * Calls a public static method, or a method of the object in a public static field, with the
	 * call when the method takes one {@link IFunctorCall}, else without arguments.
	 */
	private static final class StaticMethodFunctor implements IFunctor {

		private final Method method;

		private final Object target;

		StaticMethodFunctor(Method method, Object target) {
			this.method = method;
			this.target = target;
		}

		public Object perform(IFunctorCall call) throws FunctorInvocationException {
			try {
				if (method.getParameterTypes().length == 1) {
					return method.invoke(target, call);
				}
				return method.invoke(target);
			} catch (InvocationTargetException e) {
				throw new FunctorInvocationException("error performing " + this, e.getCause()); //$NON-NLS-1$
			} catch (IllegalAccessException e) {
				throw new FunctorInvocationException("error performing " + this, e); //$NON-NLS-1$
			}
		}

		@Override
		public String toString() {
			return method.getDeclaringClass().getName() + "." + method.getName() + "()"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The functor that element declares, or null when it declares none. The attribute "perform"
	 * names a public static method as "pkg.Class.method()"; the method takes one
	 * {@link IFunctorCall} or nothing. Else the attribute "class" names an {@link IFunctor} class,
	 * created and configured as {@link #createObject(Element, Class, ClassLoader)} does. context is
	 * the object declaring the functor, named in error messages.
	 */
	public static IFunctor createFunctor(Element element, Object context, ClassLoader loader)
			throws ObjectCreationException {
		if (element == null) {
			return null;
		}
		String perform = element.attributeValue("perform"); //$NON-NLS-1$
		if (perform != null) {
			return createStaticMethodFunctor(perform.trim(), context, loader);
		}
		if (element.attributeValue("class") != null) { //$NON-NLS-1$
			return createObject(element, IFunctor.class, loader);
		}
		return null;
	}

	private static IFunctor createStaticMethodFunctor(String perform, Object context, ClassLoader loader)
			throws ObjectCreationException {
		int dot = perform.lastIndexOf('.');
		if (!perform.endsWith("()") || dot <= 0) { //$NON-NLS-1$
			throw new ObjectCreationException("'" + perform + "' of " + context //$NON-NLS-1$ //$NON-NLS-2$
					+ " is no static method as 'pkg.Class.method()'"); //$NON-NLS-1$
		}
		String className = perform.substring(0, dot);
		String methodName = perform.substring(dot + 1, perform.length() - 2);
		ClassLoader classLoader = loader == null ? ElementTools.class.getClassLoader() : loader;
		Class<?> clazz;
		Object target = null;
		try {
			clazz = Class.forName(className, true, classLoader);
		} catch (ClassNotFoundException | LinkageError e) {
			// "pkg.Class.FIELD.method()": the method of the object in a public static field
			int fieldDot = className.lastIndexOf('.');
			try {
				Class<?> owner = Class.forName(className.substring(0, Math.max(fieldDot, 0)), true, classLoader);
				target = owner.getField(className.substring(fieldDot + 1)).get(null);
				clazz = target.getClass();
			} catch (ReflectiveOperationException | LinkageError | RuntimeException e2) {
				throw new ObjectCreationException("class '" + className + "' of " + context + " not found", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		Method found = null;
		for (Method method : clazz.getMethods()) {
			if (!method.getName().equals(methodName) || Modifier.isStatic(method.getModifiers()) == (target != null)) {
				continue;
			}
			Class<?>[] parameters = method.getParameterTypes();
			if (parameters.length == 1 && parameters[0].isAssignableFrom(IFunctorCall.class)) {
				found = method;
				break;
			}
			if (parameters.length == 0) {
				found = method;
			}
		}
		if (found == null) {
			throw new ObjectCreationException("no public method '" + perform + "' for " + context); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new StaticMethodFunctor(found, target);
	}

	/**
	 * Set the "property" children of element on target, which must be {@link IBasicAccessSupport}:
	 * &lt;property name="n" value="text"/&gt; sets the text; a property that declares a functor
	 * (see {@link #createFunctor(Element, Object, ClassLoader)}) sets the result of performing it
	 * once, with target as receiver.
	 */
	public static void setProperties(Object target, Element element, ClassLoader loader)
			throws FieldException, FunctorInvocationException {
		for (Iterator<?> i = element.elementIterator("property"); i.hasNext();) { //$NON-NLS-1$
			Element property = (Element) i.next();
			String name = property.attributeValue("name"); //$NON-NLS-1$
			if (name == null) {
				throw new FieldException("property without name in '" + element.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (!(target instanceof IBasicAccessSupport)) {
				throw new FieldException("cannot set property '" + name + "' of " + target); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Object value = property.attributeValue("value"); //$NON-NLS-1$
			if (value == null) {
				IFunctor functor;
				try {
					functor = createFunctor(property, target, loader);
				} catch (ObjectCreationException e) {
					throw new FieldException("error creating property '" + name + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (functor != null) {
					value = functor.perform(new FunctorCall(target, Args.create()));
				}
			}
			((IBasicAccessSupport) target).basicSetValue(name, value);
		}
	}

	private ElementTools() {
	}

	/**
	 * Create the object named by the attribute "class" and configure it with the element when it is
	 * {@link IElementConfigurable}.
	 */
	public static <T> T createObject(Element element, Class<T> type, ClassLoader loader)
			throws ObjectCreationException {
		return createObject(element, "class", type, loader); //$NON-NLS-1$
	}

	/**
	 * Create the object named by the attribute name and configure it with the element when it is
	 * {@link IElementConfigurable}.
	 */
	public static <T> T createObject(Element element, String name, Class<T> type, ClassLoader loader)
			throws ObjectCreationException {
		String className = element.attributeValue(name);
		if (className == null) {
			throw new ObjectCreationException("no attribute '" + name + "' in '" + element.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		T object = ObjectTools.createObject(className, type, loader);
		if (object instanceof IElementConfigurable) {
			try {
				((IElementConfigurable) object).configure(element);
			} catch (ElementConfigurationException e) {
				throw new ObjectCreationException("error configuring '" + className + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return object;
	}

	/**
	 * The class named by the attribute name, loaded through loader; null when the attribute is
	 * missing. A class that cannot be loaded or is no type is an {@link ObjectCreationException}.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<? extends T> createClass(Element element, String name, Class<T> type, ClassLoader loader)
			throws ObjectCreationException {
		String className = element.attributeValue(name);
		if (className == null || className.trim().length() == 0) {
			return null;
		}
		Class<?> clazz;
		try {
			clazz = Class.forName(className.trim(), false, loader == null ? ElementTools.class.getClassLoader() : loader);
		} catch (ClassNotFoundException | LinkageError e) {
			throw new ObjectCreationException("class '" + className + "' not found", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!type.isAssignableFrom(clazz)) {
			throw new ObjectCreationException("class '" + className + "' is no " + type.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (Class<? extends T>) clazz;
	}

	/**
	 * The attribute as number; a missing attribute or one that is no number gives the default.
	 */
	public static int getInt(Element element, String name, int defaultValue) {
		String value = element.attributeValue(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The text at path below element: the names separated by '/' lead through child elements; the
	 * last name is an attribute of the element reached, else a child element whose trimmed text is
	 * taken. What is not there gives the default.
	 */
	public static String getPathString(Element element, String path, String defaultValue) {
		String[] names = path.split("/"); //$NON-NLS-1$
		Element current = element;
		for (int i = 0; i < names.length - 1 && current != null; i++) {
			if (names[i].length() > 0) {
				current = current.element(names[i]);
			}
		}
		if (current == null) {
			return defaultValue;
		}
		String last = names.length == 0 ? "" : names[names.length - 1]; //$NON-NLS-1$
		String value = current.attributeValue(last);
		if (value != null) {
			return value;
		}
		Element child = current.element(last);
		return child == null ? defaultValue : child.getTextTrim();
	}

	/**
	 * The attribute as boolean: "true" (any case) is true; a missing attribute gives the default.
	 */
	public static boolean getBoolean(Element element, String name, boolean defaultValue) {
		String value = element.attributeValue(name);
		if (value == null) {
			return defaultValue;
		}
		return Boolean.parseBoolean(value.trim());
	}
}
