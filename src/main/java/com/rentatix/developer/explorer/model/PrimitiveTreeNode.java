package com.rentatix.developer.explorer.model;

/**
 * A leaf showing a string, number or boolean.
 */
public class PrimitiveTreeNode extends TreeNode {

	public PrimitiveTreeNode(ITreeNodeFactory factory, Object object) {
		super(factory, object);
	}

	public boolean isContainer() {
		return false;
	}
}
