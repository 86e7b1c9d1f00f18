package com.rentatix.security.crlstore;

import de.obvara.security.crl.IUpdateResult;
import de.obvara.security.crl.IX509CRL;

import java.io.IOException;
import java.security.cert.CRLException;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * A node holding one X.509 CRL and the addresses it is downloaded from.
 */
public interface IX509CRLNode extends ICRLNode {

	public void addURL(String url);

	/**
	 * Name the node after the issuer of its CRL.
	 */
	public void adjustName();

	/**
	 * Whether the node knows an address to download from.
	 */
	public boolean canUpdate();

	public boolean containsURL(String url);

	public Date getExpiryDate();

	public X500Principal[] getIssuers();

	public IX509CRL getX509CRL() throws IOException, CRLException;

	/**
	 * Whether the CRL is past its next update, or its expiry is not known.
	 */
	public boolean isOutdated();

	/**
	 * Download the CRL anew.
	 * 
	 * @param force
	 *            also when the last download failed less than an hour ago
	 */
	public IUpdateResult update(boolean force);
}
