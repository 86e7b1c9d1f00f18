/*
 * Keeps the children in a list and synchronizes on that list. Adding a child also sets its parent,
 * and removing one clears it. Readers get a snapshot copy rather than the list itself.
 */
package com.rentatix.security.crlstore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * A node that groups other nodes.
 */
public class CRLGroupNode extends CRLNodeBase {

	/**
	 * Raw list. Only ICRLNode values reach it through addChild.
	 */
	private final List children = new ArrayList();

	public CRLGroupNode() {
		super();
	}

	@Override
	public void addChild(ICRLNode node) {
		List list = basicGetChildren();
		synchronized (list) {
			list.add(node);
		}
		// The parent is set after the lock is released. Nothing stops the same node from being
		// added twice.
		node.setParent(this);
	}

	/**
	 * The live list of children.
	 */
	protected List basicGetChildren() {
		return children;
	}

	@Override
	public ICRLControl createControl(Composite parent, CRLStoreDialog dialog) {
		return new CRLGroupControl(parent, this);
	}

	@Override
	public String getIconName() {
		return "icons/folder"; //$NON-NLS-1$
	}

	/**
	 * A copy of the children.
	 */
	@Override
	public List<ICRLNode> getChildren() {
		List list = basicGetChildren();
		synchronized (list) {
			// Copying under the lock lets callers loop over the copy while removing children, as
			// dispose does, without a ConcurrentModificationException.
			return new ArrayList<ICRLNode>(list);
		}
	}

	@Override
	public void removeChild(ICRLNode node) {
		List list = basicGetChildren();
		synchronized (list) {
			list.remove(node);
		}
		node.setParent(null);
	}
}
