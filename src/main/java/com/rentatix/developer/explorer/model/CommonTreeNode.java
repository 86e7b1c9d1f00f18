/*
 * Base node that gives each presentation method a default: no children, no icon, no parent and a
 * null method result. Description, tip and label chain down to the string form of getObject, so a
 * subclass that overrides getLabel also changes its tip and description; subclasses supply
 * getObject and isContainer.
 */
package com.rentatix.developer.explorer.model;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.string.StringTools;

/**
 * Common tree node implementation for mainly non-composite trees without handler support
 */
public abstract class CommonTreeNode implements ITreeNode{
	
	private final ITreeNodeFactory factory;

	/**
	 * getModel reads the model through this factory, so it needs a non-null factory.
	 */
	public CommonTreeNode(ITreeNodeFactory factory) {
		super();
		this.factory = factory;
	}

	public ITreeNode[] getChildren() {
		return new ITreeNode[0];
	}

	public String getDescription() {
		return getTip();
	}

	public ITreeNodeFactory getFactory() {
		return factory;
	}

	public String getIconName() {
		return null;
	}

	public String getLabel() {
		return StringTools.safeString(getObject());
	}

	public ITreeModel getModel() {
		return getFactory().getModel();
	}

	public ITreeNode getParent() {
		return null;
	}

	public String getTip() {
		return getLabel();
	}

	public Object invoke(String methodName) throws FunctorInvocationException {
		return null;
	}

}
