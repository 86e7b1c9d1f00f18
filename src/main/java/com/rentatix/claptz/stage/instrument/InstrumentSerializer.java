/*
 * Builds a dom4j document from an Instrument and writes it through the XML serialization context.
 * The root element "instrument" carries the id, bundle name, the "name", "vendor" and "version"
 * meta info, and the ifdef/ifnotdef conditions. It is followed by one "requires" child per
 * prerequisite and then one "extension" child per extension.
 */
package com.rentatix.claptz.stage.instrument;

import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.serialize.xml.XMLSerializationContext;

import java.io.IOException;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Writes an instrument as the instrument definition that the registry reads.
 */
public class InstrumentSerializer {

	private final XMLSerializationContext context;

	public InstrumentSerializer(XMLSerializationContext context) {
		this.context = context;
	}

	/**
	 * Null and empty values are skipped, so an absent value leaves out the attribute instead of
	 * writing an empty one; a null "vendor" meta info, for example, gives a root with no vendor
	 * attribute.
	 */
	private void addAttribute(Element element, String name, String value) {
		if (value != null && value.length() > 0) {
			element.addAttribute(name, value);
		}
	}

	public void serialize(Instrument instrument) throws IOException {
		Element root = DocumentHelper.createElement("instrument"); //$NON-NLS-1$
		Document document = DocumentHelper.createDocument(root);
		addAttribute(root, "id", instrument.getId()); //$NON-NLS-1$
		addAttribute(root, "name", instrument.getMetaInfo("name")); //$NON-NLS-1$ //$NON-NLS-2$
		addAttribute(root, "bundle", instrument.basicGetBundleName()); //$NON-NLS-1$
		addAttribute(root, "vendor", instrument.getMetaInfo("vendor")); //$NON-NLS-1$ //$NON-NLS-2$
		addAttribute(root, "version", instrument.getMetaInfo("version")); //$NON-NLS-1$ //$NON-NLS-2$
		addAttribute(root, "ifdef", instrument.getIfdef()); //$NON-NLS-1$
		addAttribute(root, "ifnotdef", instrument.getIfnotdef()); //$NON-NLS-1$
		// Each element is cast to InstrumentPrerequisite, so the list must hold only that class.
		for (Iterator it = instrument.basicGetPrerequisites().iterator(); it.hasNext();) {
			InstrumentPrerequisite prerequisite = (InstrumentPrerequisite) it.next();
			Element requires = root.addElement("requires"); //$NON-NLS-1$
			addAttribute(requires, "id", prerequisite.getInstrumentId()); //$NON-NLS-1$
			addAttribute(requires, "action", prerequisite.getAbsentAction()); //$NON-NLS-1$
			addAttribute(requires, "ifdef", prerequisite.getIfdef()); //$NON-NLS-1$
			addAttribute(requires, "ifnotdef", prerequisite.getIfnotdef()); //$NON-NLS-1$
		}
		for (IExtension extension : instrument.getExtensions()) {
			Element element = root.addElement("extension"); //$NON-NLS-1$
			addAttribute(element, "point", extension.getPointId()); //$NON-NLS-1$
			addAttribute(element, "id", extension.getId()); //$NON-NLS-1$
			addAttribute(element, "ifdef", extension.getIfdef()); //$NON-NLS-1$
			addAttribute(element, "ifnotdef", extension.getIfnotdef()); //$NON-NLS-1$
			// Only the children of the extension's element are copied, not the element itself, so
			// its own attributes are not carried over. createCopy gives each child a detached
			// copy, which dom4j needs before the node can be added under a new parent.
			if (extension.getElement() != null) {
				for (Iterator itChild = extension.getElement().elementIterator(); itChild.hasNext();) {
					element.add(((Element) itChild.next()).createCopy());
				}
			}
		}
		context.write(document);
	}
}
