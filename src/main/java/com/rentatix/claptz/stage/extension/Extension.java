/*
 * Describes one extension. The point id and id are fixed at construction, while element, provider,
 * the ifdef and ifnotdef conditions and the extension point are set afterwards. The registry links
 * the point once it is declared and clears it on unregistration. Attributes live in an
 * AttributeMap that callers set and remove freely.
 */
package com.rentatix.claptz.stage.extension;

import de.obvara.tools.attribute.AttributeMap;

import org.dom4j.Element;

/**
 * An extension read from an instrument definition.
 */
public class Extension implements IExtension {

	private final AttributeMap attributes = new AttributeMap();

	private Element element;

	private IExtensionPoint extensionPoint;

	private final String id;

	private String ifdef;

	private String ifnotdef;

	private final String pointId;

	private IExtensionProvider provider;

	public Extension(String pointId, String id) {
		this.pointId = pointId;
		this.id = id;
	}

	public Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	public Element getElement() {
		return element;
	}

	public IExtensionPoint getExtensionPoint() {
		return extensionPoint;
	}

	public String getId() {
		return id;
	}

	public String getIfdef() {
		return ifdef;
	}

	public String getIfnotdef() {
		return ifnotdef;
	}

	public String getPointId() {
		return pointId;
	}

	public IExtensionProvider getProvider() {
		return provider;
	}

	public Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	public Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}

	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * Null means no point was declared for pointId yet, or the extension was unregistered.
	 */
	protected void setExtensionPoint(IExtensionPoint extensionPoint) {
		this.extensionPoint = extensionPoint;
	}

	public void setIfdef(String ifdef) {
		this.ifdef = ifdef;
	}

	public void setIfnotdef(String ifnotdef) {
		this.ifnotdef = ifnotdef;
	}

	public void setProvider(IExtensionProvider provider) {
		this.provider = provider;
	}

	@Override
	public String toString() {
		// The provider prints through its own toString, or as null when unset.
		return "extension '" + id + "' of '" + pointId + "' from " + provider;
	}
}
