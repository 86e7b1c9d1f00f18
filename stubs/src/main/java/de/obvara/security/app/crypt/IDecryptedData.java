// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.crypt;

import de.obvara.tools.locator.ILocator;

/**
 * The result of a decryption: the plain data.
 */
public interface IDecryptedData {

	/**
	 * The locator of the decrypted data.
	 */
	public ILocator getLocator();
}
