// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.signature;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.util.Collection;

/**
 * Something that makes signatures with a private key, such as a key store entry or a smart card.
 */
public interface ISigner {

	/**
	 * Complete the certificate path of the signer (e.g. from the known certificates), as far as
	 * possible.
	 */
	public void buildCertificatePath() throws SignerException;

	/**
	 * Release the resources of the signer (key handles, sessions).
	 */
	public void dispose();

	/**
	 * An estimate of the size in bytes of a signature container made with this signer (signature
	 * value and certificates), for reserving space.
	 */
	public int getApproximatedContainerSize();

	/**
	 * The certificate path of the signer, its own certificate first; may be empty.
	 */
	public IX509PublicKeyCertificate[] getCertificatePath();

	/**
	 * The digest algorithm the signer prefers, e.g. "SHA-256".
	 */
	public String getPreferredHashAlgorithmName();

	/**
	 * The digest algorithms the signer can sign digests of, or null for any.
	 */
	public Collection<String> getSupportedHashAlgorithmNames();

	/**
	 * Sign the data (for RSA keys an encoded DigestInfo).
	 * 
	 * @return the signature value
	 */
	public byte[] sign(byte[] data) throws SignerException;
}
