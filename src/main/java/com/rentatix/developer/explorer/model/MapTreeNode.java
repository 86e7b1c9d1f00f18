/*
 * Shows a map as a tree node with one child per entry, labelled by the key's string form, and a
 * text such as "HashMap (3)".
 */
package com.rentatix.developer.explorer.model;

import de.obvara.tools.string.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A map: one child per entry, named by its key.
 */
public class MapTreeNode extends TreeNode {

	public MapTreeNode(ITreeNodeFactory factory, Map map) {
		super(factory, map);
	}

	@Override
	public ITreeNode[] getChildren() {
		List<ITreeNode> children = new ArrayList<ITreeNode>();
		// Entries are copied into a list first, so the loop does not walk the map's live entry set
		// while each child is being created.
		for (Object o : new ArrayList(getMap().entrySet())) {
			Map.Entry entry = (Map.Entry) o;
			children.add(createChild(StringTools.safeString(entry.getKey()), entry.getValue()));
		}
		return children.toArray(new ITreeNode[children.size()]);
	}

	protected Map getMap() {
		return (Map) getObject();
	}

	@Override
	protected String getText() {
		return getMap().getClass().getSimpleName() + " (" + getMap().size() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isContainer() {
		return true;
	}
}
