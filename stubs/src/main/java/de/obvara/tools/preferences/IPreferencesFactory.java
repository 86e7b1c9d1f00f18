// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

/**
 * Gives the root of the user's preferences and the node of the running program.
 */
public interface IPreferencesFactory {

	public IPreferences getMain();

	public IPreferences getRoot();
}
