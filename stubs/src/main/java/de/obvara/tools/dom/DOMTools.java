// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helpers for W3C DOM documents.
 */
public final class DOMTools {

	/**
	 * Parse text as an XML document (no DTDs, no external entities).
	 */
	public static Document parseDocument(String text) throws IOException, SAXException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	private DOMTools() {
	}
}
