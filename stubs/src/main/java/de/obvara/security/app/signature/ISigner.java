// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.signature;

/**
 * Something that makes signatures with a private key, such as a key store entry or a smart card.
 */
public interface ISigner {

	/**
	 * Sign the data (for RSA keys an encoded DigestInfo).
	 * 
	 * @return the signature value
	 */
	public byte[] sign(byte[] data) throws SignerException;
}
