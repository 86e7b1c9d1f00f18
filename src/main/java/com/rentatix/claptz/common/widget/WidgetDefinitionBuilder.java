package com.rentatix.claptz.common.widget;

import de.obvara.tools.action.ActionProxy;
import de.obvara.tools.action.IAction;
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
	 * Declare a trigger for the action of the shortcut key sequence, e.g. "Ctrl+C", as
	 * {@link #createTrigger(String)} does.
	 */
	public WidgetDefinition createShortcut(String actionId, String sequence) {
		WidgetDefinition trigger = createTrigger(actionId);
		trigger.setValue("shortcut", sequence); //$NON-NLS-1$
		return trigger;
	}

	/**
	 * Declare an item that performs the action with the id, in the selected definition or the
	 * group opened last; an action not (yet) in the registry is reached through a proxy.
	 */
	public WidgetDefinition createTrigger(String actionId) {
		IAction action = actions.lookupAction(actionId);
		if (action == null) {
			action = new ActionProxy(actionId, actions);
		}
		return WidgetDefinition.create(current.peek(), action);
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
	 * Open a group of the style (e.g. "flat; separator": its items join those of its parent, after
	 * a separator) in the selected definition or the group opened last; items and groups declared
	 * next go into it.
	 */
	public WidgetDefinition startGroup(String id, String style) {
		return startGroup(id, null, style);
	}

	/**
	 * Open a group as {@link #startGroup(String, String)} does, with a label.
	 */
	public WidgetDefinition startGroup(String id, Object label, String style) {
		WidgetDefinition group = new WidgetDefinition(current.peek(), id);
		group.setComposite(true);
		if (style != null) {
			group.addStyle(style);
		}
		group.setLabel(label);
		current.push(group);
		return group;
	}
}
