// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

/**
 * Holds actions by id.
 */
public interface IActionRegistry {

	/**
	 * @return All registered actions in the order they were registered
	 */
	public IAction[] getActions();

	/**
	 * @param id
	 *            An action id
	 * @return The action registered under <code>id</code> or <code>null</code>
	 */
	public IAction lookupAction(String id);

	/**
	 * Register <code>action</code> under its id, replacing an action of the same id.
	 * 
	 * @param action
	 *            The action to register
	 */
	public void registerAction(IAction action);
}
