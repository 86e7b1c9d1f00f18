// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.security.cert.X509Extension;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * An X.509 certificate revocation list.
 */
public interface IX509CRL extends X509Extension {

	public byte[] getEncoded() throws CRLException;

	public X500Principal getIssuerX500Principal();

	public Date getNextUpdate();

	public String getSigAlgName();

	public Date getThisUpdate();

	public int getVersion();

	/**
	 * @return the JDK CRL
	 */
	public X509CRL toJavaCRL();
}
