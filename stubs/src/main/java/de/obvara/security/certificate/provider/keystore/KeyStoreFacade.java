// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider.keystore;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Iterator;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.tools.locator.ILocator;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Uniform access to a keystore file, chosen by the file's extension: JKS and PKCS#12 keystores are
 * read with {@link KeyStore}; certificate files (DER/PEM .cer, PEM, PKCS#7 .p7b) are keystores of
 * certificate entries, aliases "1", "2", ... in file order, written back in the file's format.
 */
public class KeyStoreFacade {

	/** File extensions of JKS keystores. */
	public static final String[] TYPES_JKS = new String[] { "jks", "keystore", "ks" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** File extensions of PEM files. */
	public static final String[] TYPES_PEM = new String[] { "pem" }; //$NON-NLS-1$

	/** File extensions of PKCS#12 keystores. */
	public static final String[] TYPES_PKCS12 = new String[] { "p12", "pfx" }; //$NON-NLS-1$ //$NON-NLS-2$

	/** File extensions of PKCS#7 certificate bundles. */
	public static final String[] TYPES_PKCS7 = new String[] { "p7b", "p7c" }; //$NON-NLS-1$ //$NON-NLS-2$

	/** File extensions of single X.509 certificate files. */
	public static final String[] TYPES_X509 = new String[] { "cer", "crt", "der" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public static KeyStoreFacade create(ILocator locator) {
		return new KeyStoreFacade(locator);
	}

	/**
	 * @return a new, empty, loaded JKS keystore
	 */
	public static KeyStore emptyJKSKeyStore() throws KeyStoreException {
		KeyStore keyStore = KeyStore.getInstance("JKS"); //$NON-NLS-1$
		try {
			keyStore.load(null, null);
		} catch (IOException e) {
			throw new KeyStoreException(e);
		} catch (GeneralSecurityException e) {
			throw new KeyStoreException(e);
		}
		return keyStore;
	}

	private static boolean hasType(ILocator locator, String[] types) {
		if (locator == null || locator.getType() == null) {
			return false;
		}
		for (String type : types) {
			if (type.equalsIgnoreCase(locator.getType())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCER(ILocator locator) {
		return hasType(locator, TYPES_X509);
	}

	public static boolean isJKS(ILocator locator) {
		return hasType(locator, TYPES_JKS);
	}

	public static boolean isPEM(ILocator locator) {
		return hasType(locator, TYPES_PEM);
	}

	public static boolean isPKCS12(ILocator locator) {
		return hasType(locator, TYPES_PKCS12);
	}

	public static boolean isPKCS7(ILocator locator) {
		return hasType(locator, TYPES_PKCS7);
	}

	private KeyStore keyStore;

	private final ILocator locator;

	protected KeyStoreFacade(ILocator locator) {
		super();
		this.locator = locator;
	}

	/**
	 * Forget the loaded keystore.
	 */
	public void close() {
		keyStore = null;
	}

	/**
	 * Start a new, empty keystore of the file's type (JKS unless the file is PKCS#12). A new
	 * PKCS#12 keystore protects its keys with the store password, as the callers expect when they
	 * set a key without a key password: it is BouncyCastle's.
	 */
	public void create() throws KeyStoreException, IOException {
		if (!isJKS(locator) && !isPKCS12(locator)) {
			keyStore = CertificateFileKeyStore.create(getCertificateFileFormat());
		} else {
			keyStore = isPKCS12(locator) ? KeyStore.getInstance("PKCS12", new BouncyCastleProvider()) //$NON-NLS-1$
					: KeyStore.getInstance(getKeyStoreType());
		}
		try {
			keyStore.load(null, null);
		} catch (GeneralSecurityException e) {
			throw new KeyStoreException(e);
		}
	}

	/**
	 * The format a certificate file is written in: PEM, PKCS#7 or DER.
	 */
	private String getCertificateFileFormat() {
		if (isPEM(locator)) {
			return CertificateFileKeyStore.PEM;
		}
		return isPKCS7(locator) ? CertificateFileKeyStore.PKCS7 : CertificateFileKeyStore.DER;
	}

	/**
	 * @return a provider of all certificates of the loaded keystore
	 */
	public KeyStoreCertificateProvider getCertificateProvider() {
		return new KeyStoreCertificateProvider(getKeyStore());
	}

	/**
	 * @return the certificate under the alias, or null
	 */
	public IX509Certificate getCertificate(String alias) throws KeyStoreException {
		return getCertificateProvider().getCertificate(alias);
	}

	/**
	 * @return the certificate of the key entry under the alias, or null when the alias names no
	 *         key entry
	 */
	public IX509PublicKeyCertificate getKey(String alias) throws KeyStoreException {
		if (!getKeyStore().isKeyEntry(alias)) {
			return null;
		}
		IX509Certificate certificate = getCertificate(alias);
		return certificate instanceof IX509PublicKeyCertificate ? (IX509PublicKeyCertificate) certificate
				: null;
	}

	/**
	 * @return the certificates (IX509PublicKeyCertificate) of the key entries
	 */
	public Iterator<IX509Certificate> getKeyEntities() {
		return getKeyProvider().lookupCertificates(AllCertificateFilter.UNIQUE);
	}

	/**
	 * @return a provider of the certificates of the key entries of the loaded keystore
	 */
	public KeyStoreCertificateProvider getKeyProvider() {
		return new KeyStoreCertificateProvider(getKeyStore(), true);
	}

	/**
	 * @return the loaded (or created) keystore
	 * @throws IllegalStateException
	 *             before load or create
	 */
	public KeyStore getKeyStore() {
		if (keyStore == null) {
			throw new IllegalStateException("keystore not loaded: " + locator.getFullName()); //$NON-NLS-1$
		}
		return keyStore;
	}

	/**
	 * @return "PKCS12" for PKCS#12 files, "JKS" otherwise
	 */
	protected String getKeyStoreType() {
		return isPKCS12(locator) ? "PKCS12" : "JKS"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public ILocator getLocator() {
		return locator;
	}

	/**
	 * Load without password (JKS skips the integrity check then).
	 */
	public void load() throws IOException, KeyStoreException {
		load(null);
	}

	/**
	 * Load the file with the keystore password (ignored for certificate files).
	 */
	public void load(char[] password) throws IOException, KeyStoreException {
		if (isJKS(locator) || isPKCS12(locator)) {
			KeyStore ks = KeyStore.getInstance(getKeyStoreType());
			InputStream in = locator.getInputStream();
			try {
				ks.load(in, password);
			} catch (GeneralSecurityException e) {
				throw new KeyStoreException(e);
			} finally {
				in.close();
			}
			keyStore = ks;
			return;
		}
		KeyStore ks = CertificateFileKeyStore.create(getCertificateFileFormat());
		InputStream in = locator.getInputStream();
		try {
			ks.load(in, null);
		} catch (GeneralSecurityException e) {
			throw new KeyStoreException(e);
		} finally {
			in.close();
		}
		keyStore = ks;
	}

	/**
	 * True for the keystore files (JKS, PKCS#12), which are written with a keystore password; a
	 * PKCS#12 file's content is protected by it.
	 */
	public boolean needsKeyStorePassword() {
		return isJKS(locator) || isPKCS12(locator);
	}

	/**
	 * True for JKS files, whose keys have passwords of their own.
	 */
	public boolean needsKeyPassword() {
		return isJKS(locator);
	}

	/**
	 * True for the keystore files (JKS, PKCS#12), which can hold keys with passwords.
	 */
	public boolean supportsKeyPassword() {
		return isJKS(locator) || isPKCS12(locator);
	}

	/**
	 * True for the keystore files (JKS, PKCS#12).
	 */
	public boolean supportsKeyStorePassword() {
		return isJKS(locator) || isPKCS12(locator);
	}

	/**
	 * @return true when the file loads with the password; a JKS file is read with an empty one
	 *         as keytool does, without the integrity check
	 */
	public boolean verifyKeyStorePassword(char[] password) {
		if (!supportsKeyStorePassword()) {
			return true;
		}
		try {
			KeyStore ks = KeyStore.getInstance(getKeyStoreType());
			InputStream in = locator.getInputStream();
			try {
				ks.load(in, isJKS(locator) && password != null && password.length == 0 ? null : password);
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
