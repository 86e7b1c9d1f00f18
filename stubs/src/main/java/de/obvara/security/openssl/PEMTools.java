// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.openssl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PasswordFinder;
import org.bouncycastle.util.encoders.Base64;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.authenticate.IPasswordProvider;
import de.obvara.tools.locator.ILocator;

/**
 * Reads OpenSSL PEM files with BouncyCastle's {@link PEMReader}.
 */
public class PEMTools {

	private static final java.util.Map<String, Integer> KEY_LENGTHS = new java.util.HashMap<String, Integer>();

	private static final java.util.Map<String, String> PRFS = new java.util.HashMap<String, String>();

	static {
		PRFS.put("1.2.840.113549.2.7", "PBKDF2WithHmacSHA1"); //$NON-NLS-1$ //$NON-NLS-2$
		PRFS.put("1.2.840.113549.2.9", "PBKDF2WithHmacSHA256"); //$NON-NLS-1$ //$NON-NLS-2$
		PRFS.put("1.2.840.113549.2.10", "PBKDF2WithHmacSHA384"); //$NON-NLS-1$ //$NON-NLS-2$
		PRFS.put("1.2.840.113549.2.11", "PBKDF2WithHmacSHA512"); //$NON-NLS-1$ //$NON-NLS-2$
		KEY_LENGTHS.put("1.2.840.113549.3.7", 24); //$NON-NLS-1$ DES-EDE3-CBC
		KEY_LENGTHS.put("2.16.840.1.101.3.4.1.2", 16); //$NON-NLS-1$ AES-128-CBC
		KEY_LENGTHS.put("2.16.840.1.101.3.4.1.22", 24); //$NON-NLS-1$ AES-192-CBC
		KEY_LENGTHS.put("2.16.840.1.101.3.4.1.42", 32); //$NON-NLS-1$ AES-256-CBC
	}

	private static void ensureProvider() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private static PEMReader open(Reader reader, final IPasswordProvider passwordProvider) {
		ensureProvider();
		if (passwordProvider == null) {
			return new PEMReader(reader);
		}
		return new PEMReader(reader, new PasswordFinder() {
			public char[] getPassword() {
				return passwordProvider.getPassword();
			}
		});
	}

	/**
	 * @return the first certificate of the PEM file
	 * @throws CertificateException
	 *             when the file holds no certificate
	 */
	public static IX509PublicKeyCertificate readPEMCertificate(ILocator locator)
			throws IOException, CertificateException {
		PEMReader reader = open(new InputStreamReader(locator.getInputStream(), "US-ASCII"), null); //$NON-NLS-1$
		try {
			Object o;
			while ((o = reader.readObject()) != null) {
				if (o instanceof X509Certificate) {
					return CertificateTools.wrapJDKCert((X509Certificate) o);
				}
			}
		} finally {
			reader.close();
		}
		throw new CertificateException("no certificate in " + locator.getFullName()); //$NON-NLS-1$
	}

	/**
	 * @return all certificates of PEM data, in order
	 */
	public static List<X509Certificate> readPEMCertificates(byte[] data) throws IOException {
		PEMReader reader = open(new InputStreamReader(new ByteArrayInputStream(data), "US-ASCII"), //$NON-NLS-1$
				null);
		List<X509Certificate> result = new ArrayList<X509Certificate>();
		try {
			Object o;
			while ((o = reader.readObject()) != null) {
				if (o instanceof X509Certificate) {
					result.add((X509Certificate) o);
				}
			}
		} finally {
			reader.close();
		}
		return result;
	}

	/**
	 * Read the first key pair of a PEM file. An encrypted key is decrypted with the password the
	 * provider answers.
	 * 
	 * @throws IOException
	 *             when the file holds no key pair or cannot be decrypted
	 */
	public static KeyPair readPEMKeyPair(ILocator locator, IPasswordProvider passwordProvider)
			throws IOException {
		byte[] data = readAll(locator);
		PEMReader reader = open(new InputStreamReader(new ByteArrayInputStream(data), "US-ASCII"), //$NON-NLS-1$
				passwordProvider);
		try {
			Object o;
			while ((o = reader.readObject()) != null) {
				if (o instanceof KeyPair) {
					return (KeyPair) o;
				}
				if (o instanceof PrivateKey) {
					return toKeyPair((PrivateKey) o);
				}
			}
		} catch (IOException e) {
			// PKCS#8 PBES2 with an HMAC-SHA2 PRF, which BouncyCastle 1.46 cannot parse: decrypted
			// here with PBKDF2 and AES or DES-EDE3 in CBC mode
			KeyPair keyPair = readPKCS8(data, passwordProvider);
			if (keyPair != null) {
				return keyPair;
			}
			throw e;
		} finally {
			reader.close();
		}
		throw new IOException("no key pair in " + locator.getFullName()); //$NON-NLS-1$
	}

	private static byte[] readAll(ILocator locator) throws IOException {
		InputStream in = locator.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Decrypt an "ENCRYPTED PRIVATE KEY" block with the JDK.
	 * 
	 * @return the key pair, or null if there is no such block or it cannot be read
	 * @throws IOException
	 *             when the password does not decrypt the block
	 */
	private static KeyPair readPKCS8(byte[] data, IPasswordProvider passwordProvider) throws IOException {
		String text = new String(data, java.nio.charset.StandardCharsets.US_ASCII);
		String begin = "-----BEGIN ENCRYPTED PRIVATE KEY-----"; //$NON-NLS-1$
		int b = text.indexOf(begin);
		int e = text.indexOf("-----END ENCRYPTED PRIVATE KEY-----"); //$NON-NLS-1$
		if (b < 0 || e < b || passwordProvider == null) {
			return null;
		}
		try {
			byte[] der = Base64.decode(text.substring(b + begin.length(), e).replaceAll("\\s", "")); //$NON-NLS-1$ //$NON-NLS-2$
			org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo info = org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo
					.getInstance(ASN1Object.fromByteArray(der));
			AlgorithmIdentifier scheme = info.getEncryptionAlgorithm();
			if (!"1.2.840.113549.1.5.13".equals(scheme.getObjectId().getId())) { //$NON-NLS-1$ PBES2
				return null;
			}
			ASN1Sequence pbes2 = ASN1Sequence.getInstance(scheme.getParameters());
			AlgorithmIdentifier kdf = AlgorithmIdentifier.getInstance(pbes2.getObjectAt(0));
			AlgorithmIdentifier enc = AlgorithmIdentifier.getInstance(pbes2.getObjectAt(1));
			ASN1Sequence kdfParams = ASN1Sequence.getInstance(kdf.getParameters());
			byte[] salt = ASN1OctetString.getInstance(kdfParams.getObjectAt(0)).getOctets();
			int iterations = DERInteger.getInstance(kdfParams.getObjectAt(1)).getValue().intValue();
			String prf = "PBKDF2WithHmacSHA1"; //$NON-NLS-1$
			for (int i = 2; i < kdfParams.size(); i++) {
				if (kdfParams.getObjectAt(i) instanceof ASN1Sequence) {
					String prfOID = AlgorithmIdentifier.getInstance(kdfParams.getObjectAt(i))
							.getObjectId().getId();
					prf = PRFS.get(prfOID);
				}
			}
			String encOID = enc.getObjectId().getId();
			String transformation = encOID.startsWith("2.16.840.1.101.3.4.1.") ? "AES" : "DESede"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Integer keyLength = KEY_LENGTHS.get(encOID);
			if (prf == null || keyLength == null) {
				return null;
			}
			byte[] iv = ASN1OctetString.getInstance(enc.getParameters()).getOctets();
			byte[] keyBytes = SecretKeyFactory.getInstance(prf).generateSecret(
					new PBEKeySpec(passwordProvider.getPassword(), salt, iterations,
							keyLength.intValue() * 8)).getEncoded();
			Cipher cipher = Cipher.getInstance(transformation + "/CBC/PKCS5Padding"); //$NON-NLS-1$
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, transformation),
					new IvParameterSpec(iv));
			byte[] plain = cipher.doFinal(info.getEncryptedData());
			return toKeyPair(KeyFactory.getInstance("RSA").generatePrivate( //$NON-NLS-1$
					new PKCS8EncodedKeySpec(plain)));
		} catch (javax.crypto.BadPaddingException ex) {
			throw new IOException("cannot decrypt the ENCRYPTED PRIVATE KEY: wrong password", ex); //$NON-NLS-1$
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Complete an RSA CRT private key with its public key.
	 */
	private static KeyPair toKeyPair(PrivateKey key) throws IOException {
		if (!(key instanceof RSAPrivateCrtKey)) {
			throw new IOException("cannot derive the public key of a " + key.getAlgorithm() //$NON-NLS-1$
					+ " key"); //$NON-NLS-1$
		}
		RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic( //$NON-NLS-1$
					new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent()));
			return new KeyPair(publicKey, key);
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private PEMTools() {
	}
}
