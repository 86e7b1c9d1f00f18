// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

import de.obvara.tools.serialize.SerializationContext;
import de.obvara.tools.serialize.xml.XMLSerializer;

import java.io.IOException;
import java.util.function.Function;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Makes the serializers that write a linked node as XML: &lt;folder name&gt; with its children,
 * &lt;item name [file]&gt; with its &lt;keyword&gt;s; {@link LinkedNodeHandler} reads it back.
 */
public class LinkedNodeSerializationFactory implements Function<SerializationContext, XMLSerializer> {

	public XMLSerializer apply(SerializationContext context) {
		return new XMLSerializer(context) {
			@Override
			protected void serialize(Object object, ContentHandler out) throws SAXException, IOException {
				ILinkedNode node = (ILinkedNode) object;
				AttributesImpl attributes = new AttributesImpl();
				addAttribute(attributes, "name", node.getName()); //$NON-NLS-1$
				if (node instanceof FileLinkedItem) {
					addAttribute(attributes, "file", ((FileLinkedItem) node).getFile().getPath()); //$NON-NLS-1$
				}
				String tag = node.isFolder() ? "folder" : "item"; //$NON-NLS-1$ //$NON-NLS-2$
				doStartElement(out, tag, attributes);
				if (node instanceof ILinkedFolder) {
					for (ILinkedNode child : ((ILinkedFolder) node).getChildren()) {
						serialize(child, out);
					}
				}
				if (node instanceof ILinkedItem) {
					for (Keyword keyword : ((ILinkedItem) node).getKeywords()) {
						doStartElement(out, "keyword", ATTRS_EMPTY); //$NON-NLS-1$
						doCharacters(out, keyword.getName());
						doEndElement(out, "keyword"); //$NON-NLS-1$
					}
				}
				doEndElement(out, tag);
			}
		};
	}
}
