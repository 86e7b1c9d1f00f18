// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a linked tree.
 */
public class LinkedItem implements ILinkedItem {

	private List<Keyword> keywords = new ArrayList<Keyword>();

	private final String name;

	private ILinkedFolder parent;

	public LinkedItem(String name) {
		this.name = name;
	}

	public List<Keyword> getKeywords() {
		return keywords;
	}

	public String getName() {
		return name;
	}

	public ILinkedFolder getParent() {
		return parent;
	}

	public boolean isFolder() {
		return false;
	}

	public void setKeywords(List<Keyword> keywords) {
		this.keywords = new ArrayList<Keyword>(keywords);
	}

	void setParent(ILinkedFolder parent) {
		this.parent = parent;
	}
}
