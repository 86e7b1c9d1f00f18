// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles one element of a SAX parse and names the handler of each child element.
 */
public interface ISAXElementHandler {

	public void characters(char[] ch, int start, int length) throws SAXException;

	public void endChildElement(ISAXElementHandler handler) throws SAXException;

	public void endElement(String uri, String localName, String name) throws SAXException;

	public SAXContextHandler getContextHandler();

	/**
	 * Called first when the element starts, before its attributes are evaluated.
	 */
	public void initialize(String uri, String localName, String name, Attributes attributes) throws SAXException;

	/**
	 * Called with the attributes evaluated by the context's evaluator.
	 */
	public void processAttributes(Attributes attributes) throws SAXException;

	public void setContextHandler(SAXContextHandler contextHandler);

	/**
	 * The handler of a child element.
	 */
	public ISAXElementHandler startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException;
}
