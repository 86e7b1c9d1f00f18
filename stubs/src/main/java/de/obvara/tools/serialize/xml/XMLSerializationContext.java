// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.serialize.xml;

import de.obvara.tools.serialize.SerializationContext;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXWriter;
import org.dom4j.io.XMLWriter;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Where an XML serializer writes to: a stream that gets a document of its own (UTF-8, indented
 * when asked for), or a SAX content handler that receives the elements as part of a document
 * that its owner begins and ends.
 */
public class XMLSerializationContext extends SerializationContext {

	private final ContentHandler handler;

	private final boolean indent;

	private final OutputStream out;

	public XMLSerializationContext(ContentHandler handler) {
		this.handler = handler;
		this.out = null;
		this.indent = false;
	}

	public XMLSerializationContext(OutputStream out, boolean indent) {
		this.handler = null;
		this.out = out;
		this.indent = indent;
	}

	/**
	 * Whether the serializer begins and ends the document itself (true for a stream).
	 */
	boolean isDocument() {
		return handler == null;
	}

	/**
	 * The handler that the serializer writes to; for a stream, a new one that writes XML text.
	 */
	ContentHandler open() throws IOException {
		if (handler != null) {
			return handler;
		}
		try {
			TransformerHandler result = ((SAXTransformerFactory) TransformerFactory.newInstance())
					.newTransformerHandler();
			Transformer transformer = result.getTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no"); //$NON-NLS-1$ //$NON-NLS-2$
			if (indent) {
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			result.setResult(new StreamResult(out));
			return result;
		} catch (TransformerConfigurationException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Write the document: as UTF-8 text to the stream, indented when asked for, or as events to
	 * the handler.
	 */
	public void write(Document document) throws IOException {
		if (handler != null) {
			try {
				new SAXWriter(handler).write(document);
			} catch (SAXException e) {
				throw new IOException(e);
			}
			return;
		}
		OutputFormat format = indent ? OutputFormat.createPrettyPrint() : OutputFormat.createCompactFormat();
		format.setEncoding("UTF-8");
		XMLWriter writer = new XMLWriter(out, format);
		writer.write(document);
		writer.flush();
	}
}
