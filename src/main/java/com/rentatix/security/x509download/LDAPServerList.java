/*
 * Named LDAP server addresses, kept in a TreeMap sorted by name and saved as XML. restore adds one
 * address per child element of the root, replacing any entry of the same name. store writes the
 * entries back under an "ldapServers" root as "address" elements with name, host, port and baseDn
 * attributes.
 */
package com.rentatix.security.x509download;

import de.obvara.security.ldap.LDAPAddress;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class LDAPServerList {
	private Map entries = new TreeMap();

	public LDAPServerList() {
		super();
	}

	public Map getEntries() {
		// Returns a copy, so changes to the returned map do not reach this list.
		return new TreeMap(entries);
	}

	public void setEntries(Map entries) {
		this.entries.clear();
		this.entries.putAll(entries);
	}

	public Collection getURLs() {
		// Unlike getEntries, this is the live values view of the map, in name order.
		return entries.values();
	}

	/**
	 * Entries already present are kept; restore adds to them rather than replacing them.
	 */
	public void restore(Reader source) throws IOException {
		try {
			SAXReader parser = new SAXReader();
			// reject DOCTYPE declarations so no external entities are resolved
			parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = parser.read(source);

			Element root = doc.getRootElement();
			Iterator it = root.elementIterator();
			while (it.hasNext()) {
				Element child = (Element) it.next();

				LDAPAddress address = new LDAPAddress();
				// Each child element counts, whatever its tag; missing attributes leave the
				// LDAPAddress defaults in place.
				String name = child.attributeValue("name");
				String host = child.attributeValue("host");
				if (host != null) {
					address.setHost(host);
				}
				String sPort = child.attributeValue("port");
				if (sPort != null) {
					// A non-numeric port throws NumberFormatException, which is not wrapped into
					// the IOException below.
					address.setPort(Integer.parseInt(sPort));
				}
				String baseDn = child.attributeValue("baseDn");
				if (baseDn != null) {
					address.setBaseDN(baseDn);
				}
				entries.put(name, address);
			}
		} catch (DocumentException e) {
			IOException exIO = new IOException(e.getMessage());
			exIO.initCause(e);
			throw exIO;
		} catch (SAXException e) {
			IOException exIO = new IOException(e.getMessage());
			exIO.initCause(e);
			throw exIO;
		}
	}

	public void store(Writer writer) throws IOException {
		DocumentFactory factory = DocumentFactory.getInstance();
		Element root = factory.createElement("ldapServers");
		Document doc = factory.createDocument(root);
		for (Iterator iter = entries.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String name = (String) entry.getKey();
			LDAPAddress address = (LDAPAddress) entry.getValue();
			Element element = root.addElement("address");
			element.addAttribute("name", name);
			if (address.getHost() != null) {
				element.addAttribute("host", address.getHost());
			}
			// The port is always written, while a null host or base DN leaves its attribute out,
			// which restore reads back as the default.
			element.addAttribute("port", String.valueOf(address.getPort()));
			if (address.getBaseDN() != null) {
				element.addAttribute("baseDn", address.getBaseDN());
			}
		}
		// Compact format writes the XML without added indentation or line breaks.
		OutputFormat format = OutputFormat.createCompactFormat();
		XMLWriter xmlWriter = new XMLWriter(writer, format);
		xmlWriter.write(doc);
	}
}
