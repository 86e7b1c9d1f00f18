package com.rentatix.security.crlstore;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * A node of the CRL store's tree: a group of CRLs or a CRL.
 */
public interface ICRLNode {

	public void addChild(ICRLNode node);

	/**
	 * Whether a child has the name.
	 */
	public boolean contains(String name);

	/**
	 * Create a CRL below this node; null where the node holds no CRLs.
	 */
	public IX509CRLNode createCRLNode();

	/**
	 * The control showing the node in the store dialog, or null.
	 */
	public ICRLControl createControl(Composite parent, CRLStoreDialog dialog);

	/**
	 * The name, or the name with a number added, that no child has yet.
	 */
	public String createUniqueName(String name);

	/**
	 * Remove the node from its parent.
	 */
	public void dispose();

	public ICRLNode getChild(String name);

	public List<ICRLNode> getChildren();

	public String getIconName();

	public String getName();

	public ICRLNode getParent();

	/**
	 * <code>true</code> if the node may not be changed.
	 */
	public boolean isImmutable();

	/**
	 * <code>true</code> if the CRLs below the node may be downloaded anew.
	 */
	public boolean mayUpdate();

	public void removeChild(ICRLNode node);

	public void setName(String name);

	public void setParent(ICRLNode parent);
}
