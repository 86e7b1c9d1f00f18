// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.security.KeyStore;
import java.security.KeyStoreException;

/**
 * Static helpers for virtual keystores.
 */
public class VirtualKeyStoreTools {

	/**
	 * @return an alias that the keystore does not use yet: "entry1", "entry2", ...
	 */
	public static String generateKeyStoreAlias(KeyStore keyStore) throws KeyStoreException {
		int i = keyStore.size() + 1;
		while (keyStore.containsAlias("entry" + i)) { //$NON-NLS-1$
			i++;
		}
		return "entry" + i; //$NON-NLS-1$
	}

	private VirtualKeyStoreTools() {
	}
}
