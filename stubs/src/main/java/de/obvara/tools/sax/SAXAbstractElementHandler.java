// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * An element handler that does nothing and ignores its children unless overridden.
 */
public abstract class SAXAbstractElementHandler implements ISAXElementHandler {

	private SAXContextHandler contextHandler;

	public void characters(char[] ch, int start, int length) throws SAXException {
		// ignored
	}

	public void endChildElement(ISAXElementHandler handler) throws SAXException {
		// nothing to do
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		// nothing to do
	}

	public SAXContextHandler getContextHandler() {
		return contextHandler;
	}

	public void initialize(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// nothing to do
	}

	public void processAttributes(Attributes attributes) throws SAXException {
		// nothing to do
	}

	public void setContextHandler(SAXContextHandler contextHandler) {
		this.contextHandler = contextHandler;
	}

	public ISAXElementHandler startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		return new IgnoreElementHandler();
	}
}
