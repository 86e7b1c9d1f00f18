package de.obvara.tools.license;

import de.obvara.tools.serialize.SerializationContext;
import de.obvara.tools.serialize.xml.XMLSerializer;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A {@link XMLSerializer} for {@link LicenseRepository} instances.
 * 
 * The licenses are stored in the whole repository. No sync is performed.
 * 
 */
public class LicenseRepositorySerializer extends XMLSerializer {
	/**
	 * Configure a {@link LicenseRepositorySerializer} for writing all the
	 * licenses to the {@link SerializationContext}.
	 * 
	 * No prefixes are written.
	 * 
	 * @param serializationContext
	 */
	public LicenseRepositorySerializer(SerializationContext serializationContext) {
		super(serializationContext);
	}

	/**
	 * 
	 * Configure a {@link LicenseRepositorySerializer} for writing all the
	 * licenses to the {@link SerializationContext}.
	 * 
	 * Information is written with prefixes if <code>prefixes</code> is set.
	 * 
	 * @param serializationContext
	 */
	public LicenseRepositorySerializer(
			SerializationContext serializationContext, boolean prefixes) {
		super(serializationContext, prefixes);
	}

	/**
	 * Serialize object <code>object</code> to <code>out</code>
	 * 
	 * @param object
	 * @param out
	 * @throws SAXException
	 * @throws IOException
	 */
	@Override
	protected void serialize(Object object, ContentHandler out)
			throws SAXException, IOException {
		// Any object other than a LicenseRepository causes a ClassCastException here.
		LicenseRepository licenseManager = (LicenseRepository) object;
		serializeRepository(licenseManager, out);
	}

	protected void serializeLicense(License license, ContentHandler out)
			throws SAXException, IOException {
		AttributesImpl attr = new AttributesImpl();
		// These attributes are written in a fixed order on every license element.
		addAttribute(attr, "type", license.getType()); //$NON-NLS-1$ 
		addAttribute(attr, "validfrom", license.getValidFromString()); //$NON-NLS-1$
		addAttribute(attr, "validto", license.getValidToString()); //$NON-NLS-1$
		addAttribute(attr, "productid", license.getProductId()); //$NON-NLS-1$
		addAttribute(attr, "productversion", license
				.getProductVersionString()); //$NON-NLS-1$
		addAttribute(attr, "owner", license.getOwnerKey()); //$NON-NLS-1$
		addAttribute(attr, "quantity", license.getQuantityString()); //$NON-NLS-1$
		addAttribute(attr, "key", license.getKeyString()); //$NON-NLS-1$
		doStartElement(out, "license", attr); //$NON-NLS-1$
		for (Iterator i = license.getProperties().iterator(); i.hasNext();) {
			LicenseProperty property = (LicenseProperty) i.next();
			// A newline goes before each property and after each license. This adds whitespace
			// only, no data.
			doCharacters(out, "\n"); //$NON-NLS-1$
			serializeProperty(property, out);
		}
		doEndElement(out, "license"); //$NON-NLS-1$
		doCharacters(out, "\n"); //$NON-NLS-1$
	}

	protected void serializeProperty(LicenseProperty property, ContentHandler out)
			throws SAXException, IOException {
		AttributesImpl attr = new AttributesImpl();
		addAttribute(attr, "name", property.getName()); //$NON-NLS-1$ 
		addAttribute(attr, "value", property.getValueUnitString()); //$NON-NLS-1$ 
		addAttribute(attr, "options", property.getOptionsString()); //$NON-NLS-1$ 
		doStartElement(out, "property", attr); //$NON-NLS-1$ 
		// A property is an empty element; all of its data is in its attributes.
		doEndElement(out, "property"); //$NON-NLS-1$ 
	}

	/**
	 * Serialize repository <code>licenseManager</code> to <code>out</code>
	 * 
	 * @param licenseManager
	 * @param out
	 * @throws SAXException
	 * @throws IOException
	 */
	protected void serializeRepository(LicenseRepository licenseManager,
			ContentHandler out) throws SAXException, IOException {
		doStartElement(out, "licenses", new AttributesImpl()); //$NON-NLS-1$
		// getLicenses triggers the local directory scan, so licenses on disk are written too.
		License[] licenses = licenseManager.getLicenses();
		for (int i = 0; i < licenses.length; i++) {
			serializeLicense(licenses[i], out);
		}
		doEndElement(out, "licenses"); //$NON-NLS-1$
	}
}
