// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.infoset;

import org.dom4j.Element;

/**
 * An {@link IElement} on a dom4j element.
 */
public class Dom4jElement implements IElement {

	/**
	 * @return the element as IElement, or null for null
	 */
	public static IElement wrap(Element element) {
		return element == null ? null : new Dom4jElement(element);
	}

	private final Element element;

	public Dom4jElement(Element element) {
		this.element = element;
	}

	public String attributeValue(String name) {
		return element.attributeValue(name);
	}

	public String attributeValue(String name, String defaultValue) {
		return element.attributeValue(name, defaultValue);
	}

	public IElement element(String name) {
		return wrap(element.element(name));
	}
}
