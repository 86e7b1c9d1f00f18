// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom4j;

import org.dom4j.Element;

/**
 * An object that writes itself into an XML element, in the form its configure reads back.
 */
public interface IElementSerializable {

	public void serialize(Element element) throws ElementSerializationException;
}
