// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.privatekey;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import de.obvara.tools.authenticate.IPasswordProvider;

/**
 * A certificate that knows where its private key lives (e.g. a keystore key entry).
 */
public interface IPrivateKeyAccess {

	/**
	 * @param passwordProvider
	 *            answers the key's password
	 */
	public PrivateKey getPrivateKey(IPasswordProvider passwordProvider)
			throws GeneralSecurityException;
}
