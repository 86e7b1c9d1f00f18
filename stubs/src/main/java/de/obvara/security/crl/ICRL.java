// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl;

import java.io.IOException;
import java.security.cert.CRLException;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * A certificate revocation list kept by a container: its name, the addresses it is downloaded
 * from and the CRL itself.
 */
public interface ICRL {

	public List<IRemoteAccessInfo> getAccessInfos();

	/**
	 * @return the issuers of the CRL (none while it was never loaded)
	 */
	public X500Principal[] getIssuers();

	public String getName();

	/**
	 * @return the CRL, or null when there is none yet
	 */
	public IX509CRL getX509CRL() throws IOException, CRLException;

	public void setName(String name);

	/**
	 * Download the CRL from its addresses, the first that answers with a CRL wins.
	 */
	public IUpdateResult update();
}
