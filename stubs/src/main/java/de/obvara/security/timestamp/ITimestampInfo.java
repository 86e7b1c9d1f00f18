// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.timestamp;

import java.math.BigInteger;
import java.security.cert.X509Extension;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * The content of a timestamp token (RFC 3161 TSTInfo).
 */
public interface ITimestampInfo extends X509Extension {

	/**
	 * The time the timestamp was made.
	 */
	public Date getGenTime();

	public String getMessageImprintAlgorithmName();

	public String getMessageImprintAlgorithmOID();

	public byte[] getMessageImprintHash();

	/**
	 * The nonce of the request, or null.
	 */
	public BigInteger getNonce();

	/**
	 * Whether the authority orders its timestamps, or null if the token does not say.
	 */
	public Boolean getOrdering();

	/**
	 * The object identifier of the policy of the authority.
	 */
	public String getPolicy();

	public BigInteger getSerialNumber();

	/**
	 * The name of the authority, or null.
	 */
	public X500Principal getTsa();
}
