/*
 * Node wrapping a fixed object. Its label, tip, description, icon, children, container flag and
 * method calls are answered by an optional handler; without one each falls back to the base
 * defaults, so the node is a childless leaf labelled with the object's string form.
 */
package com.rentatix.developer.explorer.model;

import de.obvara.tools.functor.FunctorInvocationException;

/**
 * A {@link ITreeNode} implementation that makes use of a {@link ITreeNodeHandler} to delegate presentation methods.
 * 
 */
public class DeclaredTreeNode extends CommonTreeNode {

	private final Object object;
	private final ITreeNodeHandler handler;

	public DeclaredTreeNode(ITreeNodeFactory factory, Object object,
			ITreeNodeHandler handler) {
		super(factory);
		this.handler = handler;
		this.object = object;
	}

	@Override
	public ITreeNode[] getChildren() {
		if (handler != null) {
			return handler.getChildren(this);
		} else {
			// The base getDescription dispatches back into this class's getTip and getLabel, so
			// with no handler it still ends at the object's string form.
			return super.getChildren();
		}
	}

	@Override
	public String getDescription() {
		if (handler != null) {
			return handler.getDescription(this);
		} else {
			return super.getDescription();
		}
	}

	public ITreeNodeHandler getHandler() {
		return handler;
	}

	@Override
	public String getIconName() {
		if (handler != null) {
			return handler.getIconName(this);
		} else {
			return super.getIconName();
		}
	}

	@Override
	public String getLabel() {
		if (handler != null) {
			return handler.getLabel(this);
		} else {
			return super.getLabel();
		}
	}

	public Object getObject() {
		return object;
	}

	@Override
	public ITreeNode getParent() {
		// Always null, even with a handler; the handler's getParent is never consulted.
		return null;
	}

	@Override
	public String getTip() {
		if (handler != null) {
			return handler.getTip(this);
		} else {
			return super.getTip();
		}
	}

	@Override
	public Object invoke(String methodName) throws FunctorInvocationException {
		if (handler != null) {
			return handler.invoke(this, methodName);
		} else {
			return super.invoke(methodName);
		}
	}

	@Override
	public boolean isContainer() {
		if (handler != null) {
			return handler.isContainer(this);
		} else {
			// With no handler the node never shows as expandable, matching the empty children from
			// the base class.
			return false;
		}
	}

}
