// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom;

import de.obvara.tools.infoset.IElement;

import org.w3c.dom.Element;

/**
 * A W3C DOM element seen as a configuration element.
 */
public class ElementElementAdapter implements IElement {

	private final Element element;

	private final IElement parent;

	public ElementElementAdapter(Element element) {
		this(element, null);
	}

	public ElementElementAdapter(Element element, IElement parent) {
		this.element = element;
		this.parent = parent;
	}

	public String attributeValue(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String attributeValue(String name, String defaultValue) {
		return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
	}

	public String getName() {
		return element.getTagName();
	}

	public IElement getParent() {
		return parent;
	}

	public IElement element(String name) {
		for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && name.equals(((Element) child).getTagName())) {
				return new ElementElementAdapter((Element) child, this);
			}
		}
		return null;
	}
}
