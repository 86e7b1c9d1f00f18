// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom4j;

import de.obvara.tools.sax.ISAXElementHandler;
import de.obvara.tools.sax.SAXAbstractElementHandler;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a dom4j document from the element it handles and everything inside it, with evaluated
 * attribute values and text.
 */
public class SimpleDom4JElementHandler extends SAXAbstractElementHandler {

	private Document document;

	private Element element;

	private final Element parent;

	private final StringBuilder text = new StringBuilder();

	public SimpleDom4JElementHandler() {
		this(null);
	}

	protected SimpleDom4JElementHandler(Element parent) {
		this.parent = parent;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		String value = text.toString();
		if (value.trim().length() > 0) {
			element.addText(getContextHandler().evaluate(value));
		}
	}

	public Document getDocument() {
		return document;
	}

	@Override
	public void initialize(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (parent == null) {
			element = DocumentHelper.createElement(name);
			document = DocumentHelper.createDocument(element);
		} else {
			element = parent.addElement(name);
		}
	}

	@Override
	public void processAttributes(Attributes attributes) throws SAXException {
		for (int i = 0; i < attributes.getLength(); i++) {
			element.addAttribute(attributes.getQName(i), attributes.getValue(i));
		}
	}

	@Override
	public ISAXElementHandler startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		return new SimpleDom4JElementHandler(element);
	}
}
