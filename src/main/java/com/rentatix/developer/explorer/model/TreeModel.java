package com.rentatix.developer.explorer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared {@link ITreeModel}: the factories registered from the extension point
 * {@link TreeNodeFactoryInstaller#XP_TREENODEFACTORIES} are asked in the order they came, the
 * {@link StandardTreeNodeFactory} takes every object that none of them takes.
 */
public class TreeModel implements ITreeModel {

	private static final TreeModel ACTIVE = new TreeModel();

	public static TreeModel get() {
		return ACTIVE;
	}

	private final List<ITreeNodeFactory> factories = new ArrayList<ITreeNodeFactory>();

	private final ITreeNodeFactory standardFactory = new StandardTreeNodeFactory(this);

	public ITreeNode createTreeNode(Object object) {
		for (ITreeNodeFactory factory : getTreeNodeFactories()) {
			ITreeNode node = factory.createTreeNode(object);
			if (node != null) {
				return node;
			}
		}
		return standardFactory.createTreeNode(object);
	}

	protected ITreeNodeFactory[] getTreeNodeFactories() {
		synchronized (factories) {
			return factories.toArray(new ITreeNodeFactory[factories.size()]);
		}
	}

	public void registerTreeNodeFactory(ITreeNodeFactory factory) {
		synchronized (factories) {
			factories.add(factory);
		}
	}
}
