/*
 * Digester factory that turns each matched XML element into a certificate tree node. "groups"
 * becomes the root library, while "group" and "cert" become named nodes taking their name from the
 * element's "name" attribute.
 */
package com.rentatix.security.certstore;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class CertificateGroupLibraryDigesterObjectFactory extends
		AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		// Element names are compared exactly and are case-sensitive.
		String currentElement = digester.getCurrentElementName();
		if (currentElement.equals("groups")) { //$NON-NLS-1$
			return new CertificateGroupLibrary();
		}
		if (currentElement.equals("group")) { //$NON-NLS-1$
			// SAX returns null for an absent attribute, so a group without "name" gets a null
			// name.
			String name = attributes.getValue("name"); //$NON-NLS-1$
			CertificateGroupNode node = new CertificateGroupNode();
			node.setName(name);
			return node;
		}
		if (currentElement.equals("cert")) { //$NON-NLS-1$
			String name = attributes.getValue("name"); //$NON-NLS-1$
			CertificateNode node = new CertificateNode();
			node.setName(name);
			return node;
		}
		// return null for unknown name
		return null;
	}

}
