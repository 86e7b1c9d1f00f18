// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.crypt.symmetric.common;

import de.obvara.tools.presentation.IPresentationSupport;

import javax.crypto.SecretKey;

/**
 * A symmetric content cipher, named by its algorithm OID; its parameters are the initialisation
 * vector.
 */
public interface ISymmetricCryptHandler extends IPresentationSupport {

	public byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws SymmetricEncryptorException;

	public byte[] encrypt(SecretKey key, byte[] iv, byte[] data) throws SymmetricEncryptorException;

	/**
	 * A fresh random key.
	 */
	public SecretKey generateKey() throws SymmetricEncryptorException;

	/**
	 * A fresh random initialisation vector.
	 */
	public byte[] generateIV();

	/**
	 * The name, e.g. "AES-128-CBC".
	 */
	public String getAlgorithmName();

	public String getAlgorithmOID();
}
