/*
 * Loads two classes named in an extension element and builds adapters from them by reflection.
 * configure must run before getAdapter or getBaseType, because both fields stay null until then.
 * getAdapter first checks the requested type against the adapter class. It then tries public
 * one-argument constructors that accept the adaptable, falls back to a public no-argument
 * constructor, and turns reflective failures into null.
 */
package com.rentatix.claptz.stage.adapter;

import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.adapter.IAdapterFactory;

import java.lang.reflect.Constructor;

import org.dom4j.Element;

/**
 * An adapter factory declared by an element "adapter": objects of the class "basetype" are adapted
 * by a new object of "class", made with a constructor that takes the object, or without arguments.
 */
public class GenericAdapterFactory implements IAdapterFactory<Object>, IExtensionConfigurable {

	private Class<?> adapterClass;

	private Class<Object> baseType;

	@SuppressWarnings("unchecked")
	public void configure(IExtension extension, Element element) throws ExtensionConfigurationException {
		ClassLoader loader = ExtensionTools.getClassLoader(extension);
		try {
			// The classes are loaded and initialized with the extension's class loader. A missing
			// attribute makes Class.forName throw NullPointerException, which is wrapped just like
			// a missing class.
			baseType = (Class<Object>) Class.forName(element.attributeValue("basetype"), true, loader); //$NON-NLS-1$
			adapterClass = Class.forName(element.attributeValue("class"), true, loader); //$NON-NLS-1$
		} catch (ClassNotFoundException | RuntimeException e) {
			throw new ExtensionConfigurationException(e);
		}
	}

	public <X> X getAdapter(Object adaptable, Class<X> adapterType) {
		if (!adapterType.isAssignableFrom(adapterClass)) {
			return null;
		}
		try {
			for (Constructor<?> constructor : adapterClass.getConstructors()) {
				Class<?>[] parameters = constructor.getParameterTypes();
				// The first fitting constructor wins, in whatever order getConstructors returns
				// them.
				if (parameters.length == 1 && parameters[0].isInstance(adaptable)) {
					return adapterType.cast(constructor.newInstance(adaptable));
				}
			}
			// Reached only when no one-argument constructor accepts the adaptable. Without a
			// public no-argument constructor, NoSuchMethodException makes the result null.
			return adapterType.cast(adapterClass.getConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	public Class<Object> getBaseType() {
		return baseType;
	}
}
