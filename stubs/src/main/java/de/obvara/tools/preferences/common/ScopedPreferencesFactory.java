// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences.common;

import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.preferences.FilePreferencesFactory;

/**
 * File preferences whose scopes can be kept in directories of one's choice: each scope registered
 * with a directory is kept in the file "preferences.properties" there. A registered scope other
 * than "USER" and "DEFAULT" is looked up after "USER" and before "DEFAULT".
 */
public class ScopedPreferencesFactory extends FilePreferencesFactory {

	/**
	 * Keep scope in the directory that locator names.
	 */
	public void registerPreferenceDirectory(String scope, FileLocator locator) {
		setScopeDirectory(scope, locator.getFile());
	}

	/**
	 * Keep scope no longer in a directory of its own: "USER" returns to the profile directory,
	 * "DEFAULT" to memory, and any other scope is dropped.
	 */
	public void unregisterPreferenceDirectory(String scope) {
		setScopeDirectory(scope, null);
	}
}
