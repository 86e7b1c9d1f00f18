/*
 * Defers creating the bean described by an XML element until the first getObject call, then builds
 * it through ElementTools with the given class loader and caches it.
 */
package com.rentatix.claptz.stage.beans;

import de.obvara.tools.bean.IBeanProxy;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

public class LazyBean implements IBeanProxy {

	/**
	 * Private sentinel marking "not yet created", so a cached null is not rebuilt on later calls.
	 */
	private static final Object UNDEFINED = new Object();

	private final ClassLoader classLoader;

	private final Element element;

	private Object object;

	public LazyBean(Element element, ClassLoader classLoader) {
		super();
		this.element = element;
		this.classLoader = classLoader;
		this.object = UNDEFINED;
	}

	/**
	 * @return the classLoader
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public Element getElement() {
		return element;
	}

	/**
	 * 
	 * @see de.obvara.tools.bean.IBeanProxy#getObject()
	 */
	public Object getObject() {
		if (object == UNDEFINED) {
			object = realize();
		}
		return object;
	}

	/**
	 * Called if the real bean should be created
	 * 
	 * @return the created bean
	 */
	protected Object realize() {
		try {
			return ElementTools
					.createObject(element, Object.class, getClassLoader());
		} catch (ObjectCreationException e) {
			// The checked exception is wrapped; object stays UNDEFINED, so the next getObject call
			// tries again.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Replaces the cached value; any value, null included, keeps realize from running.
	 */
	public void setObject(Object object) {
		this.object = object;
	}

}
