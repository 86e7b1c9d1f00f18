// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom4j;

import org.dom4j.Element;

/**
 * An object configured from an XML element.
 */
public interface IElementConfigurable {

	public void configure(Element element) throws ElementConfigurationException;
}
