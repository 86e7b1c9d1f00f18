/*
 * Builds one License from a SAX license element: its attributes set the license fields, each
 * nested property element is handled against the same license, and the finished license is added
 * to the repository when the element ends.
 */
package de.obvara.tools.license;

import de.obvara.tools.sax.ISAXElementHandler;
import de.obvara.tools.sax.IgnoreElementHandler;
import de.obvara.tools.sax.SAXAbstractElementHandler;

import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The entry point for the SAX processing of a product license set.
 */
public class LicenseElementHandler extends SAXAbstractElementHandler {
	private LicenseRepository repository;

	private License license;

	public LicenseElementHandler(LicenseRepository repository) {
		super();
		this.repository = repository;
		license = new License();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// do nothing
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			// A LicenseException from the repository is wrapped in a SAXException so it can leave
			// through the SAX callback signature.
			getRepository().addLicense(license);
		} catch (LicenseException e) {
			throw new SAXException(e);
		}
	}

	public LicenseRepository getRepository() {
		return repository;
	}

	public void processAttributes(Attributes attributes) throws SAXException {
		license.setProductId(attributes.getValue("productid")); //$NON-NLS-1$
		license.setProductVersion(attributes.getValue("productversion")); //$NON-NLS-1$
		license.setType(attributes.getValue("type")); //$NON-NLS-1$
		try {
			// Absent date attributes leave the dates unchanged, since the string setters ignore
			// null or empty input; an unparsable date aborts parsing.
			license.setValidFromString(attributes.getValue("validfrom")); //$NON-NLS-1$
			license.setValidToString(attributes.getValue("validto")); //$NON-NLS-1$
		} catch (ParseException e) {
			throw new SAXException(e);
		}
		// A missing or non-numeric quantity falls back to 1.
		license.setQuantityString(attributes.getValue("quantity")); //$NON-NLS-1$
		license.setOwnerKey(attributes.getValue("owner")); //$NON-NLS-1$
		license.setKeyString(attributes.getValue("key")); //$NON-NLS-1$
	}

	public ISAXElementHandler startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		if (localName.equals("property")) { //$NON-NLS-1$
			return new LicensePropertyElementHandler(license);
		}
		// Any other child element is skipped.
		return new IgnoreElementHandler();
	}
}
