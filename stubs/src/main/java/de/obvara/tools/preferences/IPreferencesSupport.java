// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

/**
 * An object with a preferences node of its own.
 */
public interface IPreferencesSupport {

	public IPreferences getPreferences();
}
