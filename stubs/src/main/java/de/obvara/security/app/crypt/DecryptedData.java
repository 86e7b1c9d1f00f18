// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.crypt;

import de.obvara.tools.locator.ILocator;

/**
 * Decrypted data at a locator.
 */
public class DecryptedData implements IDecryptedData {

	private final ILocator locator;

	public DecryptedData(ILocator locator) {
		this.locator = locator;
	}

	public ILocator getLocator() {
		return locator;
	}
}
