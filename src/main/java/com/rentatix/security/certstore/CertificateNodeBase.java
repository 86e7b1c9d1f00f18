/*
 * Base tree node holding a name, a parent container link, and immutable and transient flags.
 * Label, tip and description all return the name.
 */
package com.rentatix.security.certstore;

public abstract class CertificateNodeBase implements ICertificateNode {

	private ICertificateContainerNode parent;

	private boolean immutable = false;

	/**
	 * a name associated with the node. Its usage depends on the actual sub
	 * class.
	 */
	private String name;

	private boolean isTransient = false;

	protected CertificateNodeBase() {
		super();
	}

	protected CertificateNodeBase(boolean immutable) {
		super();
		setImmutable(immutable);
	}

	@Override
	public void dispose() {
		// A node without a parent is left as it is.
		if (getParent() != null) {
			getParent().removeChild(this);
		}
	}

	@Override
	public String getDescription() {
		return getName();
	}

	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public String getId() {
		// For example, "com.rentatix.security.certstore.CertificateNode [Root]".
		return getClass().getName() + " [" + getName() + "]";
	}

	@Override
	public String getLabel() {
		return getName();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ICertificateContainerNode getParent() {
		return parent;
	}

	@Override
	public String getTip() {
		return getName();
	}

	@Override
	public boolean isImmutable() {
		// Immutability is inherited: a node counts as immutable when its own flag or any
		// ancestor's flag is set. Clearing the flag here does not make a node under an immutable
		// container editable.
		boolean result = immutable;
		if (getParent() != null) {
			result = result || getParent().isImmutable();
		}
		return result;
	}

	@Override
	public boolean isTransient() {
		return isTransient;
	}

	@Override
	public void refresh() {
		// nothing to refresh by default
	}

	public void setImmutable(boolean immutable) {
		this.immutable = immutable;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setParent(ICertificateContainerNode parent) {
		this.parent = parent;
	}

	public void setTransient(boolean transientNode) {
		this.isTransient = transientNode;
	}
}
