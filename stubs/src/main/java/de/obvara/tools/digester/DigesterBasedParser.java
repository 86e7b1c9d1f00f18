// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.digester;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Reads an XML document with a commons-digester {@link Digester}. Subclasses add their rules in
 * {@link #customizeDigester(Digester)}, which runs once when the digester is first asked for.
 */
public abstract class DigesterBasedParser {

	private Digester digester;

	protected DigesterBasedParser() {
		super();
	}

	/**
	 * Set up a new digester; the default makes it non-validating and namespace unaware.
	 */
	protected void customizeDigester(Digester digester) {
		digester.setValidating(false);
		digester.setNamespaceAware(false);
	}

	/**
	 * The digester of this parser, made and customized on first use.
	 */
	public synchronized Digester getDigester() {
		if (digester == null) {
			digester = new Digester();
			customizeDigester(digester);
		}
		return digester;
	}

	/**
	 * Run the digester over stream; the answer is the root object of its stack.
	 */
	public Object parse(InputStream stream) throws IOException {
		try {
			return getDigester().parse(stream);
		} catch (SAXException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
