package com.rentatix.developer.explorer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list: one child per element, named by its index. An element that is a node already (as the
 * root nodes added to the explorer's root list) is its own child.
 */
public class ListTreeNode extends TreeNode {

	/**
	 * An empty list of nodes in model, as the root of the explorer.
	 */
	public ListTreeNode(ITreeModel model) {
		this(new StandardTreeNodeFactory(model), new ArrayList());
	}

	public ListTreeNode(ITreeNodeFactory factory, List list) {
		super(factory, list);
	}

	public void add(ITreeNode node) {
		getList().add(node);
	}

	@Override
	public ITreeNode[] getChildren() {
		Object[] elements = getList().toArray();
		ITreeNode[] children = new ITreeNode[elements.length];
		for (int i = 0; i < elements.length; i++) {
			children[i] = elements[i] instanceof ITreeNode ? (ITreeNode) elements[i]
					: createChild("[" + i + "]", elements[i]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return children;
	}

	protected List getList() {
		return (List) getObject();
	}

	@Override
	protected String getText() {
		return getList().getClass().getSimpleName() + " (" + getList().size() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isContainer() {
		return true;
	}
}
