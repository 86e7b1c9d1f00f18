/*
 * Default factory that picks a node type from the object's runtime type. Object arrays, lists and
 * maps get structured nodes; strings, numbers and booleans get primitive nodes; everything else,
 * null included, becomes a bean node.
 */
package com.rentatix.developer.explorer.model;

import java.util.List;
import java.util.Map;

/**
 * The standard {@link ITreeNodeFactory} instance, creating {@link ITreeNode}
 * instances for Bean, Map, List, Primitive, and Array type objects.
 */
public class StandardTreeNodeFactory extends CommonTreeNodeFactory {

	public StandardTreeNodeFactory() {
		super();
	}

	public StandardTreeNodeFactory(ITreeModel model) {
		super(model);
	}

	@Override
	public ITreeNode createTreeNode(Object object) {
		// Checked in this order, so an object that is both a List and a Map gets a list node. An
		// int[] is not an Object[] and ends as a bean node.
		if (object instanceof Object[]) {
			return new ArrayTreeNode(this, (Object[]) object);
		} else if (object instanceof List) {
			return new ListTreeNode(this, (List) object);
		} else if (object instanceof Map) {
			return new MapTreeNode(this, (Map) object);
		} else if (object instanceof String) {
			return new PrimitiveTreeNode(this, object);
		} else if (object instanceof Number) {
			return new PrimitiveTreeNode(this, object);
		} else if (object instanceof Boolean) {
			return new PrimitiveTreeNode(this, object);
		}
		return new BeanTreeNode(this, object);
	}
}
