// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.serialize.xml;

import java.io.IOException;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Where an XML serializer writes its document to.
 */
public class XMLSerializationContext {

	private final boolean indent;

	private final OutputStream out;

	public XMLSerializationContext(OutputStream out, boolean indent) {
		this.out = out;
		this.indent = indent;
	}

	/**
	 * Write the document as UTF-8, indented when asked for.
	 */
	public void write(Document document) throws IOException {
		OutputFormat format = indent ? OutputFormat.createPrettyPrint() : OutputFormat.createCompactFormat();
		format.setEncoding("UTF-8");
		XMLWriter writer = new XMLWriter(out, format);
		writer.write(document);
		writer.flush();
	}
}
