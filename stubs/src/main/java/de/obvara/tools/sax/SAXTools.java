// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.sax;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * SAX helpers.
 */
public final class SAXTools {

	private SAXTools() {
	}

	/**
	 * A new parser factory for namespace aware parsers that refuse document type declarations, so
	 * a document can neither load external entities nor expand entities without bound.
	 */
	public static SAXParserFactory getParserFactory() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		return factory;
	}
}
