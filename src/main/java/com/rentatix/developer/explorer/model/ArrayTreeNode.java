package com.rentatix.developer.explorer.model;

/**
 * An object array: one child per element, named by its index.
 */
public class ArrayTreeNode extends TreeNode {

	public ArrayTreeNode(ITreeNodeFactory factory, Object[] array) {
		super(factory, array);
	}

	@Override
	public ITreeNode[] getChildren() {
		Object[] array = (Object[]) getObject();
		ITreeNode[] children = new ITreeNode[array.length];
		for (int i = 0; i < array.length; i++) {
			children[i] = createChild("[" + i + "]", array[i]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return children;
	}

	@Override
	protected String getText() {
		Object[] array = (Object[]) getObject();
		return array.getClass().getComponentType().getSimpleName() + "[" + array.length + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isContainer() {
		return true;
	}
}
