// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.crypt.symmetric.common;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block cipher in CBC mode with PKCS#5 padding, handed on to the JDK.
 */
public class CBCCryptHandler implements ISymmetricCryptHandler {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final String name;

	private final String oid;

	private final String keyAlgorithm;

	private final int keyBits;

	private final int blockSize;

	public CBCCryptHandler(String name, String oid, String keyAlgorithm, int keyBits, int blockSize) {
		this.name = name;
		this.oid = oid;
		this.keyAlgorithm = keyAlgorithm;
		this.keyBits = keyBits;
		this.blockSize = blockSize;
	}

	protected byte[] crypt(int mode, SecretKey key, byte[] iv, byte[] data) throws SymmetricEncryptorException {
		try {
			Cipher cipher = Cipher.getInstance(keyAlgorithm + "/CBC/PKCS5Padding"); //-NLS-1$
			cipher.init(mode, key, new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new SymmetricEncryptorException(e);
		}
	}

	public byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws SymmetricEncryptorException {
		return crypt(Cipher.DECRYPT_MODE, new SecretKeySpec(key, keyAlgorithm), iv, data);
	}

	public byte[] encrypt(SecretKey key, byte[] iv, byte[] data) throws SymmetricEncryptorException {
		return crypt(Cipher.ENCRYPT_MODE, key, iv, data);
	}

	public SecretKey generateKey() throws SymmetricEncryptorException {
		try {
			KeyGenerator generator = KeyGenerator.getInstance(keyAlgorithm);
			generator.init(keyBits, RANDOM);
			return generator.generateKey();
		} catch (GeneralSecurityException e) {
			throw new SymmetricEncryptorException(e);
		}
	}

	public byte[] generateIV() {
		byte[] iv = new byte[blockSize];
		RANDOM.nextBytes(iv);
		return iv;
	}

	public String getAlgorithmName() {
		return name;
	}

	public String getAlgorithmOID() {
		return oid;
	}

	public String getDescription() {
		return name;
	}

	public String getIconName() {
		return null;
	}

	public String getLabel() {
		return name;
	}

	public String getTip() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
