/*
 * Shows an arbitrary object as a tree node whose children are its readable bean properties, each
 * wrapped by the model through createChild; a null object is a leaf with no children.
 */
package com.rentatix.developer.explorer.model;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Any other object: one child per readable bean property, named by the property. A getter that
 * fails shows its exception as the value.
 */
public class BeanTreeNode extends TreeNode {

	public BeanTreeNode(ITreeNodeFactory factory, Object object) {
		super(factory, object);
	}

	@Override
	public ITreeNode[] getChildren() {
		List<ITreeNode> children = new ArrayList<ITreeNode>();
		if (getObject() == null) {
			return new ITreeNode[0];
		}
		BeanInfo info;
		try {
			// The stop class Object.class leaves out properties declared by Object, such as
			// getClass; an introspection failure becomes a single child named "error".
			info = Introspector.getBeanInfo(getObject().getClass(), Object.class);
		} catch (IntrospectionException e) {
			return new ITreeNode[] { createChild("error", e) }; //$NON-NLS-1$
		}
		for (PropertyDescriptor property : info.getPropertyDescriptors()) {
			Method getter = property.getReadMethod();
			// Only no-argument getters can be invoked here; write-only properties and other read
			// methods are skipped.
			if (getter == null || getter.getParameterTypes().length != 0) {
				continue;
			}
			Object value;
			try {
				getter.trySetAccessible();
				value = getter.invoke(getObject());
			} catch (InvocationTargetException e) {
				// The cause is unwrapped, so a failing getter shows the exception it threw rather
				// than the reflection wrapper; any other failure, such as denied access, shows the
				// reflection exception itself.
				value = e.getCause();
			} catch (Exception e) {
				value = e;
			}
			children.add(createChild(property.getName(), value));
		}
		return children.toArray(new ITreeNode[children.size()]);
	}

	public boolean isContainer() {
		return getObject() != null;
	}
}
