// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.crypt;

import de.obvara.tools.locator.ILocator;

/**
 * The result of an encryption: the encrypted data.
 */
public interface IEncryptedData {

	/**
	 * The locator of the encrypted data.
	 */
	public ILocator getLocator();
}
