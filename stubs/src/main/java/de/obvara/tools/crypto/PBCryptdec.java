// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * A password based cipher pair under an id: the subclass makes the encrypting and the decrypting
 * {@link Cipher} from the password and salt. Encrypting puts the preamble before the plain bytes;
 * decrypting checks that it is there, so a wrong key is told apart from garbage.
 */
public abstract class PBCryptdec {

	private Cipher dcipher;

	private Cipher ecipher;

	private final String id;

	private final byte[] preamble;

	/**
	 * @param id
	 *            the name of this cryptdec in encoded texts
	 * @param preamble
	 *            the bytes put before each plain text (copied)
	 * @param pwd
	 *            the password, which the subclass turns into its key
	 * @param salt
	 *            the salt, which the subclass uses with the password
	 */
	protected PBCryptdec(String id, byte[] preamble, char[] pwd, byte[] salt) {
		super();
		this.id = id;
		this.preamble = preamble == null ? new byte[0] : preamble.clone();
	}

	/**
	 * The plain bytes of data, which {@link #encrypt(byte[])} made.
	 */
	public synchronized byte[] decrypt(byte[] data) throws GeneralSecurityException {
		byte[] plain = getDcipher().doFinal(data);
		if (plain.length < preamble.length
				|| !MessageDigest.isEqual(preamble, Arrays.copyOf(plain, preamble.length))) {
			throw new GeneralSecurityException("not encrypted by cryptdec '" + id + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return Arrays.copyOfRange(plain, preamble.length, plain.length);
	}

	/**
	 * The preamble and data, encrypted.
	 */
	public synchronized byte[] encrypt(byte[] data) throws GeneralSecurityException {
		byte[] plain = new byte[preamble.length + data.length];
		System.arraycopy(preamble, 0, plain, 0, preamble.length);
		System.arraycopy(data, 0, plain, preamble.length, data.length);
		try {
			return getEcipher().doFinal(plain);
		} finally {
			Arrays.fill(plain, (byte) 0);
		}
	}

	protected Cipher getDcipher() {
		return dcipher;
	}

	protected Cipher getEcipher() {
		return ecipher;
	}

	public String getId() {
		return id;
	}

	protected void setDcipher(Cipher dcipher) {
		this.dcipher = dcipher;
	}

	protected void setEcipher(Cipher ecipher) {
		this.ecipher = ecipher;
	}
}
