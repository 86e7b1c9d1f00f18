// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

/**
 * Creates objects by class name.
 */
public final class ObjectTools {

	private ObjectTools() {
	}

	/**
	 * Call the public methods without arguments of object that carry the annotation, as the bean
	 * lifecycle does: {@link PostConstruct} after an object was created here, {@link PreDestroy}
	 * before it is dropped.
	 */
	public static void invokeAnnotated(Object object, Class<? extends Annotation> annotation)
			throws ReflectiveOperationException {
		for (Method method : object.getClass().getMethods()) {
			if (method.isAnnotationPresent(annotation) && method.getParameterCount() == 0) {
				method.invoke(object);
			}
		}
	}

	/**
	 * Load className through loader, check that it is a type and create it with its public no
	 * argument constructor.
	 */
	public static <T> T createObject(String className, Class<T> type, ClassLoader loader)
			throws ObjectCreationException {
		Class<?> clazz = ClassTools.createClass(className, type, loader);
		try {
			T object = type.cast(clazz.getDeclaredConstructor().newInstance());
			invokeAnnotated(object, PostConstruct.class);
			return object;
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			throw new ObjectCreationException("error creating '" + className + "'", cause);
		}
	}
}
