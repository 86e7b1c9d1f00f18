package com.rentatix.claptz.stage.extension;

import de.obvara.tools.attribute.IAttributeSupport;

import org.dom4j.Element;

/**
 * A contribution of a provider to an extension point: the XML element that the point's installer
 * reads.
 */
public interface IExtension extends IAttributeSupport {

	/**
	 * The XML element of the extension; its children are what the installer installs.
	 */
	public Element getElement();

	/**
	 * The point this extension is registered with, or null while it is not registered.
	 */
	public IExtensionPoint getExtensionPoint();

	public String getId();

	public String getIfdef();

	public String getIfnotdef();

	public String getPointId();

	public IExtensionProvider getProvider();

	public void setElement(Element element);

	public void setIfdef(String ifdef);

	public void setIfnotdef(String ifnotdef);

	public void setProvider(IExtensionProvider provider);
}
