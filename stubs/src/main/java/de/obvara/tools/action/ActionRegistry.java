// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application wide registry of actions, reached through {@link #get()}. Actions declared in
 * the extension point com.rentatix.claptz.action.actions are registered here.
 */
public class ActionRegistry implements IActionRegistry {

	private static IActionRegistry active;

	/**
	 * @return The application wide registry, created on first use
	 */
	public static synchronized IActionRegistry get() {
		if (active == null) {
			active = new ActionRegistry();
		}
		return active;
	}

	private final Map<String, IAction> actions = new LinkedHashMap<String, IAction>();

	protected ActionRegistry() {
	}

	public synchronized IAction[] getActions() {
		return actions.values().toArray(new IAction[actions.size()]);
	}

	public synchronized IAction lookupAction(String id) {
		return actions.get(id);
	}

	public synchronized void registerAction(IAction action) {
		actions.put(action.getId(), action);
	}
}
