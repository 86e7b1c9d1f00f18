// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

/**
 * A registry of its own, for example the actions a widget contribution declares. An id that is
 * not registered here is looked up in the application wide registry ({@link ActionRegistry#get()}),
 * so declarations may also name the actions of the application.
 */
public class StandardActionRegistry extends ActionRegistry {

	public StandardActionRegistry() {
		super();
	}

	@Override
	public IAction lookupAction(String id) {
		IAction action = super.lookupAction(id);
		if (action == null) {
			IActionRegistry global = ActionRegistry.get();
			if (global != this) {
				action = global.lookupAction(id);
			}
		}
		return action;
	}
}
