package com.rentatix.developer.explorer.model;

import de.obvara.tools.functor.FunctorInvocationException;

/**
 * A generic handler for tree nodes that delegates all handling of an underlying object.
 */
public interface ITreeNodeHandler {

	/**
	 * Get the node children
	 * 
	 * @param treeNode
	 * @return The children as an array
	 */
	public ITreeNode[] getChildren(ITreeNode treeNode);

	/**
	 * Return a longer description of this node (usually shown in a details
	 * view)
	 * 
	 * @param treeNode
	 * 
	 * @return The description
	 */
	public String getDescription(ITreeNode treeNode);

	/**
	 * Get the (optional) icon name
	 * 
	 * @param treeNode
	 * 
	 * @return the name of the icon or null if none can be found
	 */
	public String getIconName(ITreeNode treeNode);

	/**
	 * Get the short label for this node (usually shown in the nodes tree)
	 * 
	 * @param treeNode
	 * 
	 * @return The node label
	 */
	public String getLabel(ITreeNode treeNode);

	/**
	 * Get the parent node.
	 * 
	 * @param treeNode
	 * 
	 * @return the parent node or null (if this node is the model root)
	 */
	public ITreeNode getParent(ITreeNode treeNode);

	/**
	 * Get the tip for this node (to be shown as a tooltip)
	 * 
	 * @param treeNode
	 * 
	 * @return The tip or null if no tip is needed
	 */
	public String getTip(ITreeNode treeNode);

	/**
	 * Invoke a method on the underlying object
	 * 
	 * @param treeNode
	 * @param methodName
	 * 
	 * @return The methods result
	 * 
	 * @throws FunctorInvocationException
	 */
	public Object invoke(ITreeNode treeNode, String methodName)
			throws FunctorInvocationException;

	/**
	 * @param treeNode
	 * @return whether this node acts as a container (will be shown with a + in
	 *         the tree) or not.
	 */
	public boolean isContainer(ITreeNode treeNode);
}
