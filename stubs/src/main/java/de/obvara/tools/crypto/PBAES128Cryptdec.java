// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128 bit key in CBC mode: key and initialisation vector are derived from password and
 * salt with PBKDF2 (HMAC SHA-1) in the given number of iterations.
 */
public class PBAES128Cryptdec extends PBCryptdec {

	public PBAES128Cryptdec(String id, byte[] preamble, char[] pwd, byte[] salt, int iterations)
			throws GeneralSecurityException {
		super(id, preamble, pwd, salt);
		PBEKeySpec spec = new PBEKeySpec(pwd, salt, iterations, 256);
		byte[] material = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1") //$NON-NLS-1$
				.generateSecret(spec).getEncoded();
		spec.clearPassword();
		try {
			SecretKeySpec key = new SecretKeySpec(material, 0, 16, "AES"); //$NON-NLS-1$
			IvParameterSpec iv = new IvParameterSpec(material, 16, 16);
			setEcipher(Cipher.getInstance("AES/CBC/PKCS5Padding")); //$NON-NLS-1$
			setDcipher(Cipher.getInstance("AES/CBC/PKCS5Padding")); //$NON-NLS-1$
			getEcipher().init(Cipher.ENCRYPT_MODE, key, iv);
			getDcipher().init(Cipher.DECRYPT_MODE, key, iv);
		} finally {
			Arrays.fill(material, (byte) 0);
		}
	}
}
