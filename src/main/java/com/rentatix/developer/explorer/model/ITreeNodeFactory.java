package com.rentatix.developer.explorer.model;

/**
 * Creates the {@link ITreeNode}s of the objects it knows.
 */
public interface ITreeNodeFactory {

	/**
	 * The node for object.
	 * 
	 * @param object
	 *            The object (may be null)
	 * @return The node, or null when this factory does not take the object
	 */
	public ITreeNode createTreeNode(Object object);

	/**
	 * The model the nodes of this factory are part of
	 * 
	 * @return The model instance
	 */
	public ITreeModel getModel();
}
