/*
 * Handles the children of a licenses element: each license child gets a LicenseElementHandler that
 * writes into the shared repository, and anything else is skipped.
 */
package de.obvara.tools.license;

import de.obvara.tools.sax.ISAXElementHandler;
import de.obvara.tools.sax.IgnoreElementHandler;
import de.obvara.tools.sax.SAXAbstractElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LicensesElementHandler extends SAXAbstractElementHandler {

	private LicenseRepository repository;

	/**
	 * @param repository
	 */
	public LicensesElementHandler(LicenseRepository repository) {
		super();
		this.repository = repository;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// ignore
	}

	public ISAXElementHandler startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (localName.equals(LicensesHandler.ELEM_LICENSE)) {
			return new LicenseElementHandler(getRepository());
		}
		// Unlike the document handler, unknown children go to IgnoreElementHandler instead of
		// raising a SAXException.
		return new IgnoreElementHandler();
	}

	public LicenseRepository getRepository() {
		return repository;
	}

	public void processAttributes(Attributes attrs) throws SAXException {
		// do nothing
	}

}
