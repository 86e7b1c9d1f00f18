// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML that {@link LinkedNodeSerializationFactory} writes back into a linked node.
 */
public class LinkedNodeHandler extends DefaultHandler {

	private final Deque<ILinkedNode> open = new ArrayDeque<ILinkedNode>();

	private final StringBuilder text = new StringBuilder();

	private List<Keyword> keywords;

	private ILinkedNode node;

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("keyword".equals(qName)) { //$NON-NLS-1$
			keywords.add(new Keyword(text.toString().trim()));
		} else if ("item".equals(qName)) { //$NON-NLS-1$
			((ILinkedItem) open.pop()).setKeywords(keywords);
		} else if ("folder".equals(qName)) { //$NON-NLS-1$
			open.pop();
		}
	}

	/**
	 * @return The node read, <code>null</code> before the document is read
	 */
	public ILinkedNode getNode() {
		return node;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		ILinkedNode created;
		if ("folder".equals(qName)) { //$NON-NLS-1$
			created = new LinkedFolder(attributes.getValue("name")); //$NON-NLS-1$
		} else if ("item".equals(qName)) { //$NON-NLS-1$
			String file = attributes.getValue("file"); //$NON-NLS-1$
			created = file == null ? new LinkedItem(attributes.getValue("name")) //$NON-NLS-1$
					: new FileLinkedItem(new File(file));
			keywords = new ArrayList<Keyword>();
		} else {
			return;
		}
		if (open.isEmpty()) {
			node = created;
		} else {
			((ILinkedFolder) open.peek()).addChild(created);
		}
		open.push(created);
	}
}
