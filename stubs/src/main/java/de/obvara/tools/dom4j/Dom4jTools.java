// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom4j;

import java.io.File;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Parses XML files to dom4j.
 */
public final class Dom4jTools {

	private Dom4jTools() {
	}

	/**
	 * The root element of an XML file; no document type declaration is read.
	 */
	public static Element parseElement(File file) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (org.xml.sax.SAXException e) {
			throw new DocumentException(e);
		}
		return reader.read(file).getRootElement();
	}

	/**
	 * An XML document read from a stream (closed afterwards), namespace aware if asked; no document
	 * type declaration is read.
	 */
	public static org.dom4j.Document parseDocument(java.io.InputStream in, boolean namespaceAware)
			throws DocumentException, java.io.IOException {
		SAXReader reader = new SAXReader();
		try (java.io.InputStream stream = in) {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			reader.setFeature("http://xml.org/sax/features/namespaces", namespaceAware);
			return reader.read(stream);
		} catch (org.xml.sax.SAXException e) {
			throw new DocumentException(e);
		}
	}
}
