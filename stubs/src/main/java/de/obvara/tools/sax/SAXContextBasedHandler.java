// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.sax;

import org.xml.sax.SAXException;

/**
 * A context handler that makes its document handler itself: at the start of each parse it takes
 * the one that {@link #getDefaultDocumentElement()} gives.
 */
public abstract class SAXContextBasedHandler extends SAXContextHandler {

	protected SAXContextBasedHandler() {
		super();
	}

	/**
	 * The handler of the document, which names the handler of the root element.
	 */
	public abstract ISAXElementHandler getDefaultDocumentElement();

	@Override
	public void startDocument() throws SAXException {
		setDocumentHandler(getDefaultDocumentElement());
	}
}
