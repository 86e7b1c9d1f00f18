// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of a linked tree that is not backed by a directory.
 */
public class LinkedFolder implements ILinkedFolder {

	private final List<ILinkedNode> children = new ArrayList<ILinkedNode>();

	private final String name;

	private ILinkedFolder parent;

	public LinkedFolder(String name) {
		this.name = name;
	}

	public void addChild(ILinkedNode node) {
		children.add(node);
		if (node instanceof LinkedFolder) {
			((LinkedFolder) node).parent = this;
		} else if (node instanceof LinkedItem) {
			((LinkedItem) node).setParent(this);
		}
	}

	public List<ILinkedNode> getChildren() {
		return children;
	}

	public String getName() {
		return name;
	}

	public ILinkedFolder getParent() {
		return parent;
	}

	public boolean isFolder() {
		return true;
	}
}
