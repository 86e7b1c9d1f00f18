// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.TrustManager;

/**
 * Makes the trust managers of the SSL layer. The SSL layer asks the bean registered under this
 * interface's name (see {@link TrustManagerFactory}).
 */
public interface ITrustManagerProvider {

	public TrustManager[] createTrustManagers() throws GeneralSecurityException;
}
