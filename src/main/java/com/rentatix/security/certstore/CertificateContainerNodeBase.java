/*
 * Gives certificate tree nodes an ordered list of children with parent links kept in step. Adding
 * a child sets its parent to this node and removing clears it, while dispose and refresh pass down
 * to every child. get resolves a slash separated path one name per level, starting from the root
 * when the path begins with a slash.
 */
package com.rentatix.security.certstore;

import de.obvara.tools.string.StringTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class CertificateContainerNodeBase extends
		CertificateNodeBase implements ICertificateContainerNode {

	/**
	 * The list of childs
	 */
	private List<ICertificateNode> children;

	protected CertificateContainerNodeBase() {
		children = new ArrayList<ICertificateNode>();
	}

	protected CertificateContainerNodeBase(boolean certificateNode) {
		super(certificateNode);
		children = new ArrayList<ICertificateNode>();
	}

	public void addChild(ICertificateNode child) {
		addChild(child, -1);
	}

	/**
	 * An index of -1 or less appends; any other index inserts there, and List.add throws
	 * IndexOutOfBoundsException for an index past the current size.
	 */
	public void addChild(ICertificateNode child, int index) {
		if (index > -1) {
			basicGetChildren().add(index, child);
		} else {
			basicGetChildren().add(child);
		}
		child.setParent(this);
	}

	public void addChildren(List<ICertificateNode> children) {
		for (ICertificateNode child : children) {
			addChild(child);
		}
	}

	protected List<ICertificateNode> basicGetChildren() {
		return children;
	}

	@Override
	public void dispose() {
		// Iterating a copy keeps the loop valid even if a child's dispose changes this list.
		List childList = new ArrayList(basicGetChildren());
		for (Iterator it = childList.iterator(); it.hasNext();) {
			ICertificateNode child = (ICertificateNode) it.next();
			child.dispose();
		}
		super.dispose();

	}

	/**
	 * Get a subelement by a <code>/</code> separated path. A leading
	 * <code>/</code> starts the lookup at the root node.
	 */
	public ICertificateNode get(String path) {
		if ((basicGetChildren() == null) || (path == null)) {
			return null;
		}
		int slashIndex;
		ICertificateNode node = null;
		String childPath = null;
		// Example: "/a/b" goes to the root and calls root.get("a/b"), which finds child "a" and
		// asks it for "b". An unknown name makes getChild return null, which is returned.
		if (path.startsWith("/")) { //$NON-NLS-1$
			node = (ICertificateNode) getRoot();
			childPath = path.substring(1);
		} else {
			slashIndex = path.indexOf('/');
			String nodeName = null;
			if (slashIndex < 0) {
				nodeName = path;
			} else {
				nodeName = path.substring(0, slashIndex);
				childPath = path.substring(slashIndex + 1);
			}
			node = getChild(nodeName);
		}
		if ((node instanceof ICertificateContainerNode)
				&& (!StringTools.isEmpty(childPath))) {
			return ((ICertificateContainerNode) node).get(childPath);
		} else {
			return node;
		}
	}

	public ICertificateNode getChild(String name) {
		for (ICertificateNode node : basicGetChildren()) {
			// Among children with equal names, the first in list order is returned.
			if (name.equals(node.getName())) {
				return node;
			}
		}
		return null;
	}

	public List<ICertificateNode> getChildren() {
		// Callers get a copy, so changing it leaves this node's children unchanged.
		return new ArrayList<ICertificateNode>(basicGetChildren());
	}

	public int getIndex(ICertificateNode nodeBase) {
		return basicGetChildren().indexOf(nodeBase);
	}

	protected ICertificateContainerNode getRoot() {
		ICertificateContainerNode node = this;
		while (node.getParent() != null) {
			node = node.getParent();
		}
		return node;
	}

	public void refresh() {
		for (ICertificateNode node : basicGetChildren()) {
			node.refresh();
		}
	}

	public void removeChild(ICertificateNode nodeBase) {
		// The parent is cleared even when the node is not in this list.
		nodeBase.setParent(null);
		basicGetChildren().remove(nodeBase);
	}

	public void removeChildren(List<ICertificateNode> children) {
		for (ICertificateNode child : children) {
			removeChild(child);
		}
	}

	public int size() {
		return basicGetChildren().size();
	}

	public void sort(Comparator<ICertificateNode> comparator) {
		// Sorts in place, so the order seen by getIndex and getChildren changes.
		Collections.sort(basicGetChildren(), comparator);
	}
}
