/*
 * Password-based cipher pair for PBCryptdec. The constructor hands id, preamble, password and salt
 * to the base class, then init derives a PBEWithMD5AndDES key and sets up matching encrypt and
 * decrypt ciphers.
 */
package com.rentatix.security.environment;

import de.obvara.tools.crypto.PBCryptdec;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PBDesCryptdec extends PBCryptdec {

	/**
	 * DES based cryptdec
	 * 
	 * @param id
	 * @param preamble
	 * @param pwd
	 * @param salt
	 * @param iterations
	 * @throws GeneralSecurityException
	 */
	public PBDesCryptdec(String id, byte[] preamble, char[] pwd, byte[] salt,
			int iterations) throws GeneralSecurityException {
		super(id, preamble, pwd, salt);
		// A failed algorithm lookup, key generation or cipher init surfaces from here as a
		// GeneralSecurityException.
		init(pwd, salt, iterations);
	}

	private void init(char[] pwd, byte[] salt, int iterations)
			throws GeneralSecurityException {
		PBEKeySpec pbeKeySpec = new PBEKeySpec(pwd, salt, iterations);
		SecretKeyFactory factory = SecretKeyFactory
				.getInstance("PBEWithMD5AndDES");
		SecretKey key = factory.generateSecret(pbeKeySpec);

		// Both ciphers take the algorithm name the derived key reports, so they match the key
		// factory.
		setEcipher(Cipher.getInstance(key.getAlgorithm()));
		setDcipher(Cipher.getInstance(key.getAlgorithm()));

		// The same salt and iteration count used to derive the key are passed to both ciphers.
		PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, iterations);
		getEcipher().init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);
		getDcipher().init(Cipher.DECRYPT_MODE, key, pbeParamSpec);
	}

}
