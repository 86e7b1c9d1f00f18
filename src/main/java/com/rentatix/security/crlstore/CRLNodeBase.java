/*
 * By default a node is a leaf: it has no children, addChild throws, removeChild does nothing and
 * createCRLNode gives null. Name lookup, unique naming, immutability and update permission all run
 * through getChildren and getParent, so a subclass that overrides those two gets the rest.
 */
package com.rentatix.security.crlstore;

import java.util.Collections;
import java.util.List;

/**
 * Base of the CRL store's nodes: a name and a parent, no children.
 */
public abstract class CRLNodeBase implements ICRLNode {

	private String name;

	private ICRLNode parent;

	protected CRLNodeBase() {
		super();
	}

	public void addChild(ICRLNode node) {
		throw new UnsupportedOperationException();
	}

	public boolean contains(String name) {
		return getChild(name) != null;
	}

	public IX509CRLNode createCRLNode() {
		return null;
	}

	/**
	 * For example "Root CA", then "Root CA (2)", "Root CA (3)".
	 */
	public String createUniqueName(String name) {
		String unique = name;
		// Counting starts at 2. If "Root CA" and "Root CA (2)" are both taken, the loop tries
		// "Root CA (2)" and then returns "Root CA (3)".
		for (int i = 2; contains(unique); i++) {
			unique = name + " (" + i + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return unique;
	}

	public void dispose() {
		if (getParent() != null) {
			getParent().removeChild(this);
		}
	}

	public ICRLNode getChild(String name) {
		for (ICRLNode child : getChildren()) {
			// equals is called on the argument, so a null name throws a NullPointerException,
			// while children whose name is null are simply skipped.
			if (name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	public List<ICRLNode> getChildren() {
		return Collections.emptyList();
	}

	public String getIconName() {
		return null;
	}

	public String getName() {
		return name;
	}

	public ICRLNode getParent() {
		return parent;
	}

	public boolean isImmutable() {
		// Both flags come down from the ancestors. A node without a parent is mutable and may not
		// update unless it overrides these.
		return getParent() != null && getParent().isImmutable();
	}

	public boolean mayUpdate() {
		return getParent() != null && getParent().mayUpdate();
	}

	public void removeChild(ICRLNode node) {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(ICRLNode parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		return getName();
	}
}
