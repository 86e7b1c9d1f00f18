// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.crypto;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The registered password based cryptdecs by id and the one that encrypts. An encoded secret is
 * "{id}" followed by the Base64 of its encryption, so it is decrypted by the cryptdec that made it.
 */
public class CryptoEnvironment {

	private static final CryptoEnvironment ACTIVE = new CryptoEnvironment();

	public static CryptoEnvironment get() {
		return ACTIVE;
	}

	private final Map<String, PBCryptdec> cryptdecs = new HashMap<String, PBCryptdec>();

	private PBCryptdec defaultCryptdecEncrypt;

	protected CryptoEnvironment() {
		super();
	}

	/**
	 * The text that {@link #encryptEncoded(String)} made, decrypted by the cryptdec it names.
	 */
	public char[] decryptEncoded(String encoded) throws IOException {
		if (encoded == null || !encoded.startsWith("{") || encoded.indexOf('}') < 0) { //$NON-NLS-1$
			throw new IOException("not an encrypted text"); //$NON-NLS-1$
		}
		int end = encoded.indexOf('}');
		String id = encoded.substring(1, end);
		PBCryptdec cryptdec;
		synchronized (this) {
			cryptdec = cryptdecs.get(id);
		}
		if (cryptdec == null) {
			throw new IOException("unknown cryptdec '" + id + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			byte[] plain = cryptdec.decrypt(Base64.getDecoder().decode(encoded.substring(end + 1)));
			CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(plain));
			Arrays.fill(plain, (byte) 0);
			char[] result = new char[chars.remaining()];
			chars.get(result);
			return result;
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IOException("can't decrypt with cryptdec '" + id + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * value encrypted by the default cryptdec, as text.
	 */
	public String encryptEncoded(char[] value) throws IOException {
		PBCryptdec cryptdec = getDefaultCryptdecEncrypt();
		if (cryptdec == null) {
			throw new IOException("no cryptdec to encrypt"); //$NON-NLS-1$
		}
		try {
			ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(value));
			byte[] plain = new byte[bytes.remaining()];
			bytes.get(plain);
			byte[] encrypted = cryptdec.encrypt(plain);
			Arrays.fill(plain, (byte) 0);
			return "{" + cryptdec.getId() + "}" + Base64.getEncoder().encodeToString(encrypted); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (GeneralSecurityException e) {
			throw new IOException("can't encrypt with cryptdec '" + cryptdec.getId() + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The cryptdec that encrypts; the first one registered unless one was set.
	 */
	public synchronized PBCryptdec getDefaultCryptdecEncrypt() {
		return defaultCryptdecEncrypt;
	}

	public synchronized void registerCryptdec(PBCryptdec cryptdec) {
		cryptdecs.put(cryptdec.getId(), cryptdec);
		if (defaultCryptdecEncrypt == null) {
			defaultCryptdecEncrypt = cryptdec;
		}
	}

	public synchronized void setDefaultCryptdecEncrypt(PBCryptdec cryptdec) {
		this.defaultCryptdecEncrypt = cryptdec;
	}
}
