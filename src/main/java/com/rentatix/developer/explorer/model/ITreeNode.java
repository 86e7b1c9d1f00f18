package com.rentatix.developer.explorer.model;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.presentation.IPresentationSupport;

/**
 * A node of the pluggable object explorer model
 */
public interface ITreeNode extends IPresentationSupport {

	/**
	 * The factory creating this tree node
	 * 
	 * @return The factory instance
	 */
	public ITreeNodeFactory getFactory();

	/**
	 * The model the tree node is part of
	 * 
	 * @return The model instance
	 */
	public ITreeModel getModel();

	/**
	 * The parent node (may be null)
	 * 
	 * @return The parent node or null
	 */
	public ITreeNode getParent();

	/**
	 * The underlying object the tree node represents
	 * 
	 * @return The object
	 */
	public Object getObject();

	/**
	 * Whether this node is a leaf in the tree or not.
	 * 
	 * @return whether this node is a container of objects or not.
	 */
	public boolean isContainer();

	/**
	 * The children of this tree node
	 * 
	 * @return The children as an array
	 */
	public ITreeNode[] getChildren();

	/**
	 * Invoke a method on the underlying object represented by this tree node
	 * 
	 * @param methodName
	 *            The method name
	 * 
	 * @return The method invocation result
	 * 
	 * @throws FunctorInvocationException
	 *             Invocation failed
	 */
	public Object invoke(String methodName) throws FunctorInvocationException;
}
