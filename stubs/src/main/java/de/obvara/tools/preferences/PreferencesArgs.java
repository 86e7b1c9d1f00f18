// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

import de.obvara.tools.functor.Args;

/**
 * Arguments read from a preferences node: each key with its (text) value, each child node as
 * nested arguments. Later changes of the node are not seen.
 */
public class PreferencesArgs extends Args {

	public PreferencesArgs(IPreferences preferences) {
		super();
		PreferencesTools.mergeArgs(preferences, this);
	}
}
