/*
 * Keeps a group node's children in line with the CRLs of one container, which is the source of
 * truth. Each read of the child list drops nodes whose names the container lacks and adds a node
 * for each container CRL that has none. Creating and removing CRLs changes the container first,
 * and the permissions come from the container.
 */
package com.rentatix.security.crlstore;

import de.obvara.security.crl.ICRL;
import de.obvara.security.crl.ICRLContainer;
import de.obvara.tools.message.MessageBundle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CRLContainerNode extends CRLGroupNode {
	private static MessageBundle Msg = PACKAGE.Messages;

	private ICRLContainer container;

	public CRLContainerNode(ICRLContainer container) {
		super();
		this.container = container;
	}

	@Override
	protected List basicGetChildren() {
		List children = super.basicGetChildren();
		// The list is updated in place and then returned, so the lock covers the whole update.
		synchronized (children) {
			synchChildren(children);
		}
		return children;
	}

	@Override
	public boolean contains(String name) {
		return getContainer().containsName(name);
	}

	@Override
	public IX509CRLNode createCRLNode() {
		String unique = createUniqueName(Msg.getString(
				"CRLContainerNode.LabelNewCRL", new Object[0])); //$NON-NLS-1$
		// Only the container receives the new CRL; the node is then looked up by its unique name
		// through getChild.
		getContainer().createCRL(unique);
		return (IX509CRLNode) getChild(unique);
	}

	public ICRLContainer getContainer() {
		return container;
	}

	@Override
	public boolean isImmutable() {
		return !getContainer().hasPermissionModify();
	}

	@Override
	public boolean mayUpdate() {
		return getContainer().hasPermissionUpdate();
	}

	@Override
	public void removeChild(ICRLNode node) {
		ICRL crl = getContainer().getCRL(node.getName());
		if (crl != null) {
			// The CRL leaves the container before the node is dropped; otherwise the next
			// synchronization would find it without a node and add it back.
			getContainer().getCRLs().remove(crl);
		}
		super.removeChild(node);
	}

	/**
	 * Example: the container holds A and B and the children are A and C; C is removed, A is kept
	 * and a node for B is added. Every child must be an X509CRLNode or the cast fails.
	 */
	protected void synchChildren(List children) {
		// first make sure it complies with the list in the container.
		Set orphanNames = new HashSet();
		Set apparentNames = new HashSet();
		for (ICRL crl : (List<ICRL>) (List) getContainer().getCRLs()) {
			orphanNames.add(crl.getName());
		}
		for (Iterator i = children.iterator(); i.hasNext();) {
			X509CRLNode crlNode = (X509CRLNode) i.next();
			String lName = crlNode.getName();
			if (!getContainer().containsName(lName)) {
				i.remove();
			} else {
				apparentNames.add(lName);
			}
		}
		orphanNames.removeAll(apparentNames);
		for (Iterator i = orphanNames.iterator(); i.hasNext();) {
			String lName = (String) i.next();
			X509CRLNode node = new X509CRLNode(container.getCRL(lName));
			node.setParent(this);
			children.add(node);
		}
	}

}
