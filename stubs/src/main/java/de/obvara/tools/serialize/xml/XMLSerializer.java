// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.serialize.xml;

import de.obvara.tools.serialize.SerializationContext;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an object as XML through SAX events to an {@link XMLSerializationContext}; subclasses
 * write the elements of their kind of object with the do* helpers. Elements are written without a
 * namespace.
 */
public abstract class XMLSerializer {

	/**
	 * No attributes, for elements that have none.
	 */
	protected static final Attributes ATTRS_EMPTY = new AttributesImpl();

	private final XMLSerializationContext context;

	/**
	 * @param context
	 *            an {@link XMLSerializationContext}
	 */
	public XMLSerializer(SerializationContext context) {
		if (!(context instanceof XMLSerializationContext)) {
			throw new IllegalArgumentException("XML serialization context expected"); //$NON-NLS-1$
		}
		this.context = (XMLSerializationContext) context;
	}

	/**
	 * @param prefixes
	 *            whether to write namespace prefixes; the elements here have no namespace, so
	 *            there is none to write
	 */
	public XMLSerializer(SerializationContext context, boolean prefixes) {
		this(context);
	}

	/**
	 * Add the attribute name=value; a null value is left out.
	 */
	protected void addAttribute(AttributesImpl attributes, String name, String value) {
		if (value != null) {
			attributes.addAttribute("", name, name, "CDATA", value); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	protected void doCharacters(ContentHandler out, String text) throws SAXException {
		out.characters(text.toCharArray(), 0, text.length());
	}

	protected void doEndElement(ContentHandler out, String name) throws SAXException {
		out.endElement("", name, name); //$NON-NLS-1$
	}

	protected void doStartElement(ContentHandler out, String name, Attributes attributes) throws SAXException {
		out.startElement("", name, name, attributes); //$NON-NLS-1$
	}

	/**
	 * Write object to the context; to a stream as a whole document.
	 */
	public void serialize(Object object) throws IOException {
		ContentHandler out = context.open();
		try {
			if (context.isDocument()) {
				out.startDocument();
			}
			serialize(object, out);
			if (context.isDocument()) {
				out.endDocument();
			}
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Write the elements of object to out.
	 */
	protected abstract void serialize(Object object, ContentHandler out) throws SAXException, IOException;
}
