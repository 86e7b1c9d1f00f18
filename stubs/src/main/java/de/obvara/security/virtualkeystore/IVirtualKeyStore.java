// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.File;
import java.util.List;

/**
 * A list of entries under unique aliases, each pointing at where its certificate (and key) really
 * lives.
 */
public interface IVirtualKeyStore {

	/**
	 * Add an entry and bind it to this keystore.
	 * 
	 * @param createAlias
	 *            true to give the entry a new unique alias; false to keep its alias (replacing an
	 *            entry with the same alias)
	 */
	public void addEntry(IVirtualKeyStoreEntry entry, boolean createAlias);

	/**
	 * @return the entries, in the order they were added
	 */
	public List<IVirtualKeyStoreEntry> getEntries();

	/**
	 * @return the entry under the alias, or null
	 */
	public IVirtualKeyStoreEntry getEntry(String alias);

	/**
	 * Remove the entry under the alias, if there is one.
	 */
	public void removeEntry(String alias);

	/**
	 * @return the file for a path; a relative path is taken relative to the keystore's folder
	 */
	public File resolveFile(String path);
}
