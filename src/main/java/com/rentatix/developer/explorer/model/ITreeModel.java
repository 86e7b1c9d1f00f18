package com.rentatix.developer.explorer.model;

/**
 * The model of the object explorer: it wraps any object into a {@link ITreeNode}.
 */
public interface ITreeModel {

	/**
	 * The node for object, made by the first registered {@link ITreeNodeFactory} that takes it,
	 * else by the standard factory.
	 * 
	 * @param object
	 *            The object (may be null)
	 * @return The node, never null
	 */
	public ITreeNode createTreeNode(Object object);
}
