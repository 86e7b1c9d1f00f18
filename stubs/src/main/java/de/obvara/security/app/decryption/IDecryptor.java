// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.decryption;

import de.obvara.security.certificate.IX509Certificate;

import java.util.List;

/**
 * What a decryption device hands out once started: the keys it holds, named by their
 * certificates, which decrypt the content encryption key sent to them.
 */
public interface IDecryptor {

	/**
	 * The certificates of the keys this decryptor holds.
	 */
	public List<IX509Certificate> getCertificates();

	/**
	 * The content encryption key that was encrypted (RSA, PKCS#1 v1.5) for the certificate's key.
	 */
	public byte[] decryptKey(IX509Certificate certificate, byte[] encryptedKey) throws DecryptorException;
}
