package com.rentatix.claptz.stage.extension;

import de.obvara.tools.proxy.IProxy;
import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

/**
 * Stands for the object that an extension element names; the object is created (realized) when it
 * is first needed.
 */
public class ExtensionObjectProxy implements IProxy {

	private static final String DEFAULT_CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	private Element element;

	private IExtension extension;

	private String proxyClassAttribute = DEFAULT_CLASS_ATTRIBUTE;

	private Object realized;

	private Class type;

	public ExtensionObjectProxy() {
		super();
	}

	public ExtensionObjectProxy(Class type, IExtension extension, Element element) {
		this(type, extension, element, DEFAULT_CLASS_ATTRIBUTE);
	}

	public ExtensionObjectProxy(Class type, IExtension extension, Element element, String proxyClassAttribute) {
		this.type = type;
		this.extension = extension;
		this.element = element;
		this.proxyClassAttribute = proxyClassAttribute == null ? DEFAULT_CLASS_ATTRIBUTE : proxyClassAttribute;
	}

	/**
	 * The object if it is realized, else null.
	 */
	protected synchronized Object basicGetRealized() {
		return realized;
	}

	public Element getElement() {
		return element;
	}

	public IExtension getExtension() {
		return extension;
	}

	/**
	 * The name of the attribute that names the class of the object.
	 */
	public String getProxyClassAttribute() {
		return proxyClassAttribute;
	}

	/**
	 * The object, realized now if it is not yet; a failure is thrown as
	 * {@link IllegalStateException}.
	 */
	public synchronized Object getRealized() {
		if (realized == null) {
			try {
				realized = realize();
			} catch (ObjectCreationException e) {
				throw new IllegalStateException("can't create '" //$NON-NLS-1$
						+ element.attributeValue(proxyClassAttribute) + "'", e); //$NON-NLS-1$
			}
		}
		return realized;
	}

	/**
	 * Create the object.
	 */
	protected Object realize() throws ObjectCreationException {
		return ExtensionTools.createObject(extension, element, proxyClassAttribute, type);
	}
}
