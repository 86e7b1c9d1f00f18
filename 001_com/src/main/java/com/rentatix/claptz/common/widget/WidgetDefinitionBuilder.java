package com.rentatix.claptz.common.widget;

import de.obvara.tools.action.IActionRegistry;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Declares widget definitions in code: select a definition by path below the root, then add
 * groups into it.
 */
public class WidgetDefinitionBuilder {

	private final IActionRegistry actions;

	private final Deque<IWidgetDefinitionContainer> current = new ArrayDeque<IWidgetDefinitionContainer>();

	private final IWidgetDefinitionContainer root;

	public WidgetDefinitionBuilder(IActionRegistry actions, IWidgetDefinitionContainer root) {
		this.actions = actions;
		this.root = root;
	}

	/**
	 * Close the group opened last.
	 */
	public void endGroup() {
		current.pop();
	}

	/**
	 * The actions that declared items may perform.
	 */
	public IActionRegistry getActionRegistry() {
		return actions;
	}

	/**
	 * Make the definition at path the one to add to; it is created below the root when missing.
	 */
	public IWidgetDefinitionContainer select(String path) {
		IWidgetDefinitionContainer selected = root.getWidgetDefinition(path);
		if (selected == null) {
			selected = new WidgetDefinition(root, path);
		}
		current.clear();
		current.push(selected);
		return selected;
	}

	/**
	 * Open a group of the type in the selected definition or the group opened last; items and
	 * groups declared next go into it.
	 */
	public WidgetDefinition startGroup(String id, Object label, String type) {
		WidgetDefinition group = new WidgetDefinition(current.peek(), id, type);
		group.setLabel(label);
		current.push(group);
		return group;
	}
}
