/*
 * Handles the document root of a license XML file for LicensesHandler. A licenses root goes to
 * LicensesElementHandler and a lone license root to LicenseElementHandler, both filling the same
 * repository.
 */
package de.obvara.tools.license;

import de.obvara.tools.sax.ISAXElementHandler;
import de.obvara.tools.sax.SAXAbstractElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LicensesDocumentHandler extends SAXAbstractElementHandler {

	private LicenseRepository repository;

	/**
	 * @param repository
	 */
	public LicensesDocumentHandler(LicenseRepository repository) {
		super();
		this.repository = repository;
	}

	/**
	 * Text at document level is dropped.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// ignore
	}

	public ISAXElementHandler startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (localName.equals(LicensesHandler.ELEM_LICENSES)) {
			return new LicensesElementHandler(getRepository());
		}
		if (localName.equals(LicensesHandler.ELEM_LICENSE)) {
			return new LicenseElementHandler(getRepository());
		}
		// Any other root element aborts parsing, so a file in neither form is rejected.
		throw new SAXException("unexpected root element");
	}

	public LicenseRepository getRepository() {
		return repository;
	}

	public void processAttributes(Attributes attrs) throws SAXException {
		// do nothing
	}

}
