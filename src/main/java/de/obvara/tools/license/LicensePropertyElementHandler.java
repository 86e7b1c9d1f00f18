package de.obvara.tools.license;

import de.obvara.tools.sax.SAXAbstractElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a "property" element of a license: its "name", "value" (value and optional ":unit") and
 * optional "options" ('|' separated) attributes become a property of the license.
 */
public class LicensePropertyElementHandler extends SAXAbstractElementHandler {

	private final License license;

	public LicensePropertyElementHandler(License license) {
		super();
		this.license = license;
	}

	public License getLicense() {
		return license;
	}

	@Override
	public void processAttributes(Attributes attributes) throws SAXException {
		String name = attributes.getValue("name"); //$NON-NLS-1$
		if (name == null || name.trim().length() == 0) {
			throw new SAXException("license property without name"); //$NON-NLS-1$
		}
		String value = attributes.getValue("value"); //$NON-NLS-1$
		license.setProperty(name.trim(), value == null ? "" : value, //$NON-NLS-1$
				attributes.getValue("options")); //$NON-NLS-1$
	}
}
