package com.rentatix.developer.explorer.model;

import de.obvara.tools.string.StringTools;

/**
 * Base of the standard nodes over one object, named after the place their parent holds the object
 * in (a property, key or index). It keeps the root node of the explorer, which
 * {@link TreeNodeInstaller} sets anew before it installs the root nodes.
 */
public abstract class TreeNode extends CommonTreeNode {

	private static ITreeNode root;

	public static synchronized ITreeNode get() {
		return root;
	}

	public static synchronized void put(ITreeNode node) {
		root = node;
	}

	private final Object object;

	private ITreeNode parent;

	private String name;

	protected TreeNode(ITreeNodeFactory factory, Object object) {
		super(factory);
		this.object = object;
	}

	/**
	 * The node of the model for object as the child named name of this node.
	 */
	protected ITreeNode createChild(String name, Object object) {
		ITreeNode node = getModel().createTreeNode(object);
		if (node instanceof TreeNode) {
			((TreeNode) node).parent = this;
			((TreeNode) node).name = name;
		}
		return node;
	}

	/**
	 * "name: text", or the text alone for a node without name.
	 */
	@Override
	public String getLabel() {
		return name == null ? getText() : name + ": " + getText(); //$NON-NLS-1$
	}

	public Object getObject() {
		return object;
	}

	@Override
	public ITreeNode getParent() {
		return parent;
	}

	/**
	 * The text that shows the object.
	 */
	protected String getText() {
		return StringTools.safeString(object);
	}
}
