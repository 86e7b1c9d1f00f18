// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.digest;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

/**
 * Makes digesters for algorithm names, handed on to the JDK's {@link MessageDigest}; a name
 * written without hyphen ("SHA256", "SHA1") is taken as the JDK's ("SHA-256", "SHA-1").
 */
public class DigestEnvironment {

	/**
	 * A digest value; two digests are equal when algorithm and bytes are.
	 */
	static class Digest implements IDigest {

		private final String algorithmName;

		private final byte[] bytes;

		Digest(String algorithmName, byte[] bytes) {
			this.algorithmName = algorithmName;
			this.bytes = bytes;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof IDigest)) {
				return false;
			}
			IDigest other = (IDigest) obj;
			return algorithmName.equalsIgnoreCase(jdkName(other.getAlgorithmName()))
					&& Arrays.equals(bytes, other.getBytes());
		}

		public String getAlgorithmName() {
			return algorithmName;
		}

		public byte[] getBytes() {
			return bytes.clone();
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(bytes);
		}
	}

	/**
	 * A digester on a JDK algorithm.
	 */
	static class Digester implements IDigester {

		private final String algorithmName;

		Digester(String algorithmName) {
			this.algorithmName = algorithmName;
		}

		public IDigest digest(byte[] data) {
			try {
				return new Digest(algorithmName, MessageDigest.getInstance(algorithmName).digest(data));
			} catch (NoSuchAlgorithmException e) {
				// checked when the digester was made
				throw new IllegalStateException(e);
			}
		}

		public String getAlgorithmName() {
			return algorithmName;
		}
	}

	private static final DigestEnvironment ACTIVE = new DigestEnvironment();

	/**
	 * Digest algorithm OIDs by JDK name.
	 */
	private static final Map<String, String> OIDS = new HashMap<String, String>();

	static {
		OIDS.put("SHA-1", "1.3.14.3.2.26"); //$NON-NLS-1$ //$NON-NLS-2$
		OIDS.put("SHA-224", "2.16.840.1.101.3.4.2.4"); //$NON-NLS-1$ //$NON-NLS-2$
		OIDS.put("SHA-256", "2.16.840.1.101.3.4.2.1"); //$NON-NLS-1$ //$NON-NLS-2$
		OIDS.put("SHA-384", "2.16.840.1.101.3.4.2.2"); //$NON-NLS-1$ //$NON-NLS-2$
		OIDS.put("SHA-512", "2.16.840.1.101.3.4.2.3"); //$NON-NLS-1$ //$NON-NLS-2$
		OIDS.put("MD5", "1.2.840.113549.2.5"); //$NON-NLS-1$ //$NON-NLS-2$
		OIDS.put("RIPEMD160", "1.3.36.3.2.1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static DigestEnvironment get() {
		return ACTIVE;
	}

	static String jdkName(String algorithm) {
		if (algorithm == null) {
			return null;
		}
		return algorithm.toUpperCase().replaceFirst("^SHA(\\d)", "SHA-$1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected DigestEnvironment() {
		super();
	}

	/**
	 * The digest value bytes made by algorithm.
	 */
	public IDigest createDigest(String algorithm, byte[] bytes) {
		return new Digest(jdkName(algorithm), bytes);
	}

	/**
	 * The JDK name of the digest algorithm with the OID, or the OID when it is not known.
	 */
	public String getAlgorithmName(String oid) {
		for (Map.Entry<String, String> entry : OIDS.entrySet()) {
			if (entry.getValue().equals(oid)) {
				return entry.getKey();
			}
		}
		return oid;
	}

	/**
	 * A digester for algorithm.
	 * 
	 * @throws NoSuchAlgorithmException
	 *             if the JDK has no such algorithm
	 */
	public IDigester createDigester(String algorithm) throws NoSuchAlgorithmException {
		if (algorithm == null) {
			throw new NoSuchAlgorithmException("no digest algorithm given"); //$NON-NLS-1$
		}
		String name = jdkName(algorithm);
		MessageDigest.getInstance(name);
		return new Digester(name);
	}

	/**
	 * The DER encoded DigestInfo (PKCS#1) of the digest, as an RSA signer signs it.
	 * 
	 * @throws IllegalArgumentException
	 *             for a digest algorithm without known OID
	 */
	public byte[] encode(IDigest digest) {
		String oid = OIDS.get(jdkName(digest.getAlgorithmName()));
		if (oid == null) {
			throw new IllegalArgumentException("unknown digest algorithm: " //$NON-NLS-1$
					+ digest.getAlgorithmName());
		}
		DigestInfo info = new DigestInfo(new AlgorithmIdentifier(new DERObjectIdentifier(oid),
				DERNull.INSTANCE), digest.getBytes());
		try {
			return info.getEncoded(ASN1Encodable.DER);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
