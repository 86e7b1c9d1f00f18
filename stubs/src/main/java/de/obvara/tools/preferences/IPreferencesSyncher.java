// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

/**
 * An object that keeps part of its state in its preferences: it restores the state from them and
 * stores it back.
 */
public interface IPreferencesSyncher {

	public void preferencesRestore();

	public void preferencesStore();
}
