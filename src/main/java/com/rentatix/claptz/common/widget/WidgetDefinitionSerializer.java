package com.rentatix.claptz.common.widget;

import de.obvara.tools.serialize.SerializationContext;
import de.obvara.tools.serialize.xml.XMLSerializer;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a {@link WidgetDefinition} and its children as nested "widget" elements, in the form the
 * extension point com.rentatix.claptz.widget.widgets reads. Only values set explicitly are written
 * (id, type, register name, icon, composite), no defaults derived from callbacks; callbacks and
 * properties are code and are not written.
 */
public class WidgetDefinitionSerializer extends XMLSerializer {

	public WidgetDefinitionSerializer(SerializationContext serializationContext) {
		super(serializationContext);
	}

	@Override
	protected void serialize(Object object, ContentHandler out) throws SAXException, IOException {
		serializeWidgetDefinition((WidgetDefinition) object, out);
	}

	protected void serializeWidgetDefinition(WidgetDefinition definition, ContentHandler out)
			throws SAXException, IOException {
		// values that are not set are left out
		AttributesImpl attr = new AttributesImpl();
		addAttribute(attr, "id", definition.getSerializeId()); //$NON-NLS-1$
		addAttribute(attr, "type", definition.getType()); //$NON-NLS-1$
		addAttribute(attr, "register", definition.getRegisterName()); //$NON-NLS-1$
		addAttribute(attr, "icon", definition.getSerializeIconName()); //$NON-NLS-1$
		if (definition.isComposite()) {
			addAttribute(attr, "composite", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		doStartElement(out, "widget", attr); //$NON-NLS-1$
		IWidgetDefinition[] children = definition.getWidgetDefinitions();
		for (int i = 0; i < children.length; i++) {
			// Only definitions of this class carry the values written here.
			if (children[i] instanceof WidgetDefinition) {
				serializeWidgetDefinition((WidgetDefinition) children[i], out);
			}
		}
		doEndElement(out, "widget"); //$NON-NLS-1$
	}
}
