/*
 * Writes a certificate node tree as XML in the shape the parser reads back: a "groups" root with
 * nested "group" elements and "cert" elements, each named through a "name" attribute, and each
 * cert carrying its alias as an "alias" child. Every node passes through the ICertificateNode
 * overload, which drops transient nodes and picks the typed writer.
 */
package com.rentatix.security.certstore;

import de.obvara.tools.serialize.SerializationContext;
import de.obvara.tools.serialize.xml.XMLSerializer;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CertificateGroupLibrarySerializer extends XMLSerializer {

	public CertificateGroupLibrarySerializer(SerializationContext context) {
		super(context);
	}

	public CertificateGroupLibrarySerializer(SerializationContext context,
			boolean isNamespaceAware) {
		super(context, isNamespaceAware);
	}

	protected void serialize(CertificateGroupLibrary obj, ContentHandler handler)
			throws SAXException, IOException {
		AttributesImpl attributes = new AttributesImpl();
		doStartElement(handler, "groups", attributes);
		serializeContent(obj, handler);
		doEndElement(handler, "groups");
	}

	protected void serialize(CertificateGroupNode obj, ContentHandler handler)
			throws SAXException, IOException {
		AttributesImpl attributes = new AttributesImpl();
		addAttribute(attributes, "name", obj.getName());
		doStartElement(handler, "group", attributes);
		serializeContent(obj, handler);
		doEndElement(handler, "group");
	}

	protected void serialize(CertificateNode obj, ContentHandler handler)
			throws SAXException, IOException {
		AttributesImpl attributes = new AttributesImpl();
		addAttribute(attributes, "name", obj.getName());
		doStartElement(handler, "cert", attributes);
		// The alias becomes the text of its own element, matching the parser's alias bean-property
		// rule.
		doStartElement(handler, "alias", ATTRS_EMPTY);
		doCharacters(handler, obj.getAlias());
		doEndElement(handler, "alias");
		doEndElement(handler, "cert");
	}

	/**
	 * Because every child is written through this method, a transient node is left out together
	 * with its whole subtree.
	 */
	protected void serialize(ICertificateNode obj, ContentHandler handler)
			throws SAXException, IOException {
		if (obj.isTransient()) {
			return;
		}
		// A node that matches none of the three types produces no output.
		if (obj instanceof CertificateGroupLibrary) {
			serialize((CertificateGroupLibrary) obj, handler);
		} else if (obj instanceof CertificateGroupNode) {
			serialize((CertificateGroupNode) obj, handler);
		} else if (obj instanceof CertificateNode) {
			serialize((CertificateNode) obj, handler);
		}
	}

	/**
	 * Public entry point; the argument is cast to ICertificateNode before dispatch.
	 */
	public void serialize(Object obj, ContentHandler handler)
			throws SAXException, IOException {
		serialize((ICertificateNode) obj, handler);
	}

	/**
	 * Children are written in the order getChildren returns them.
	 */
	protected void serializeContent(ICertificateContainerNode obj,
			ContentHandler handler) throws SAXException, IOException {
		for (ICertificateNode child : obj.getChildren()) {
			serialize(child, handler);
		}
	}

}
