/*
 * Stores certificates and private keys in local files and returns virtual key store entries whose
 * resolvers point back at what was written. Public key certificates go into one JKS keystore file,
 * and keys with their chains go into another. Each update to these files loads, modifies and saves
 * the whole file under the fixed keystore password. Attribute certificates are written as separate
 * encoded files in their own directory. Keystore files are resolved through the virtual keystore
 * of the certificate store environment and are created as empty keystores when missing.
 */
package com.rentatix.security.certstore;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificateReference;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.virtualkeystore.CERResolver;
import de.obvara.security.virtualkeystore.IVirtualKeyStore;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.JKSResolver;
import de.obvara.security.virtualkeystore.VirtualKeyStoreCertificateEntry;
import de.obvara.security.virtualkeystore.VirtualKeyStoreIDEntry;
import de.obvara.security.virtualkeystore.VirtualKeyStoreTools;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;

import javax.security.auth.x500.X500Principal;

import sun.security.x509.X500Name;

/**
 * An accessor into the local certificate and id stores which lets them look as
 * virtual key stores but are physically keystore files.
 */
public class LocalKeyStores implements ILocalKeyStores {

	/**
	 * This is the fixed passphrase of the local keystore files.
	 */
	public final static char[] KEYSTORE_PASSWORD = "<keystore-password>".toCharArray(); //$NON-NLS-1$

	/**
	 * The file name of the local certificates keystore file
	 */
	private final static String LOCAL_CERTIFICATES_FILENAME = "localCertificates.keystore"; //$NON-NLS-1$

	/**
	 * The file name of the local ids keystore file
	 */
	private final static String LOCAL_IDS_FILENAME = "localIds.keystore"; //$NON-NLS-1$

	/**
	 * The directory name of the local attribute certificates file
	 */
	private final static String LOCAL_ATTRIBUTE_CERTIFICATES_DIRNAME = "localAttributeCertificates"; //$NON-NLS-1$

	/**
	 * The currently active accessor
	 */
	private final static ILocalKeyStores ACTIVE = new LocalKeyStores();

	/**
	 * @return The currently active accessor
	 */
	public static ILocalKeyStores get() {
		// A single shared instance is created when the class is loaded, and every call returns
		// that same object.
		return ACTIVE;
	}

	/**
	 * Create the given file as empty keystore
	 * 
	 * @param locator
	 *            The file to create as empty keystore
	 */
	protected void createKeystore(ILocator locator) {
		// Writes an empty JKS keystore protected by the fixed password. Any failure is printed and
		// the method returns normally, and the stream is closed either way.
		OutputStream out = null;
		try {
			out = locator.getOutputStream();

			KeyStore ks = KeyStoreFacade.emptyJKSKeyStore();
			ks.store(out, KEYSTORE_PASSWORD);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamTools.close(out);
		}

	}

	/**
	 * Create a locator for a file in the given directory that does not exist
	 * yet, appending a counter to the name if necessary.
	 */
	protected ILocator createUniqueLocator(String dirName, String fileName,
			String extension) {
		// The given name is first passed through FileTools.trimPath, and that result is the base
		// of every candidate name.
		String displayName = FileTools.trimPath(fileName);

		int count = 1;
		IVirtualKeyStore virtualKeystore = CertificateStoreEnvironment.get()
				.getVirtualKeystore();
		VirtualKeyStoreBasedLocator locator = new VirtualKeyStoreBasedLocator(
				new File(dirName, displayName + "." + extension), //$NON-NLS-1$
				virtualKeystore);
		// Candidates are tried until the virtual keystore reports no existing file. For name Alice
		// and extension cer the order is Alice.cer, then Alice(1).cer, then Alice(2).cer, because
		// count is read before it is incremented.
		while (locator.exists()) {
			locator = new VirtualKeyStoreBasedLocator(
					new File(dirName, displayName + "(" + (count++) + ")" //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
							+ "." + extension), //$NON-NLS-1$
					virtualKeystore);
		}
		return locator;
	}

	/**
	 * Resolves the certificates keystore file through the environment's virtual keystore. When the
	 * file does not exist yet, it is created as an empty keystore before the locator is returned.
	 */
	public ILocator getLocalCertificatesLocator() {
		File file = CertificateStoreEnvironment.get().getVirtualKeystore()
				.resolveFile(LOCAL_CERTIFICATES_FILENAME);

		FileLocator locator = new FileLocator(file);
		if (!locator.exists()) {
			createKeystore(locator);
		}
		return locator;
	}

	/**
	 * Works like the certificates locator but for the ids keystore, which holds private keys with
	 * their chains.
	 */
	public ILocator getLocalIDsLocator() {
		File file = CertificateStoreEnvironment.get().getVirtualKeystore()
				.resolveFile(LOCAL_IDS_FILENAME);

		FileLocator locator = new FileLocator(file);
		if (!locator.exists()) {
			createKeystore(locator);
		}
		return locator;
	}

	public KeyStore loadKeyStore(ILocator locator) throws GeneralSecurityException,
			IOException {
		InputStream in = null;
		try {
			in = locator.getInputStream();

			// The keystore is always read as JKS with the fixed password, matching how
			// createKeystore and saveKeyStore write it. The input stream is closed even when
			// loading fails.
			KeyStore ks = KeyStore.getInstance("JKS"); //$NON-NLS-1$
			ks.load(in, KEYSTORE_PASSWORD);
			return ks;
		} finally {
			StreamTools.close(in);
		}
	}

	/**
	 * This replaces the whole content at the locator. Store errors are thrown as
	 * GeneralSecurityException.
	 */
	public void saveKeyStore(KeyStore keyStore, ILocator locator)
			throws GeneralSecurityException {
		OutputStream out = null;
		try {
			out = locator.getOutputStream();
			// Writing replaces the whole file. Callers must pass a keystore that was loaded from
			// this locator and then changed, or earlier entries are lost.
			keyStore.store(out, KEYSTORE_PASSWORD);
		} catch (IOException e) {
			throw new GeneralSecurityException(e);
		} finally {
			StreamTools.close(out);
		}
	}

	public IVirtualKeyStoreEntry setCertificate(
			IX509AttributeCertificate attributeCertificate)
			throws GeneralSecurityException, IOException {
		// The alias becomes the file name. With no holder it is certificate. If the holder names
		// only an issuer, it is the issuer common name (or the full principal name if there is
		// none) plus a slash and the serial number, for example Root CA/42. Otherwise it is the
		// subject common name or full name.
		String alias = null;

		IX509CertificateReference holder = attributeCertificate.getSubject();
		if (holder == null) {
			alias = "certificate"; //$NON-NLS-1$ 
		} else if (holder.getSubjectX500Principal() == null) {
			X500Principal principal = holder.getIssuerX500Principal();
			try {
				alias = X500Name.asX500Name(principal).getCommonName();
			} catch (IOException e) {
			}
			// A parse failure above leaves alias null, so the principal's full name is used
			// instead.
			if (alias == null) {
				alias = principal.getName();
			}
			alias = alias + "/"+ holder.getSerialNumber().toString(); //$NON-NLS-1$
		} else {
			X500Principal principal = holder.getSubjectX500Principal();
			try {
				alias = X500Name.asX500Name(principal).getCommonName();
			} catch (IOException e) {
			}
			if (alias == null) {
				alias = principal.getName();
			}
		}

		// A unique locator keeps an earlier certificate that produced the same alias from being
		// overwritten.
		ILocator locator = createUniqueLocator(
				LOCAL_ATTRIBUTE_CERTIFICATES_DIRNAME, alias, "cer"); //$NON-NLS-1$
		OutputStream out = null;
		try {
			out = locator.getOutputStream();
			out.write(attributeCertificate.getEncoded());
		} finally {
			StreamTools.close(out);
		}

		VirtualKeyStoreCertificateEntry entry = new VirtualKeyStoreCertificateEntry();
		// The entry resolves the certificate from the written file by its full name, not from a
		// keystore.
		entry.setCertificateResolver(new CERResolver(locator.getFullName()));
		return entry;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.security.certstore.ILocalKeyStores#setCertificate(de.obvara
	 * .security.certificate.IX509Certificate)
	 */
	@Override
	public IVirtualKeyStoreEntry setCertificate(IX509Certificate cert)
			throws GeneralSecurityException, IOException {
		// Dispatches on the runtime type to the matching overload; any other certificate type is
		// rejected with IllegalArgumentException.
		if (cert instanceof IX509PublicKeyCertificate) {
			return setCertificate((IX509PublicKeyCertificate) cert);
		} else if (cert instanceof IX509AttributeCertificate) {
			return setCertificate((IX509AttributeCertificate)cert);
		} else {
			throw new IllegalArgumentException("certificate"); //$NON-NLS-1$
		}
	}

	public IVirtualKeyStoreEntry setCertificate(
			IX509PublicKeyCertificate certificate)
			throws GeneralSecurityException, IOException {
		String algorithm = certificate.getPublicKey().getAlgorithm();
		// EC keys are rejected before the keystore is loaded, so nothing is written for them.
		if ("EC".equals(algorithm) //$NON-NLS-1$
				|| "ECDSA".equals(algorithm)) { //$NON-NLS-1$
			throw new IOException("Cannot store certificate with EC-based key algorithm."); //$NON-NLS-1$
		}
		
		ILocator locator = getLocalCertificatesLocator();
		KeyStore ks = loadKeyStore(locator);

		String alias;
		// The alias is generated against the keystore just loaded, so it is chosen with the
		// entries already stored there in view.
		alias = VirtualKeyStoreTools.generateKeyStoreAlias(ks);
		ks.setCertificateEntry(alias, certificate.toJavaCertificate());
		saveKeyStore(ks, locator);

		VirtualKeyStoreCertificateEntry entry = new VirtualKeyStoreCertificateEntry();
		// The resolver gets the keystore file name and the alias rather than the resolved file
		// path.
		entry.setCertificateResolver(new JKSResolver(
				LOCAL_CERTIFICATES_FILENAME, alias));
		return entry;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.security.certstore.ILocalKeyStores#setKey(java.security.PrivateKey
	 * , char[], de.obvara.security.certificate.IX509PublicKeyCertificate[])
	 */
	@Override
	public IVirtualKeyStoreEntry setKey(PrivateKey key, char[] password,
			IX509PublicKeyCertificate[] certificateChain)
			throws GeneralSecurityException, IOException {
		ILocator locator = getLocalIDsLocator();
		KeyStore ks = loadKeyStore(locator);

		String alias;
		alias = VirtualKeyStoreTools.generateKeyStoreAlias(ks);
		// The given password protects only this key entry; the keystore file itself still uses the
		// fixed password.
		ks.setKeyEntry(alias, key, password, CertificateTools
				.toJDKCerts(certificateChain));
		saveKeyStore(ks, locator);

		VirtualKeyStoreIDEntry entry = new VirtualKeyStoreIDEntry();

		JKSResolver resolver = new JKSResolver(LOCAL_IDS_FILENAME, alias);
		// One resolver serves both the certificate and the private key, since both are stored
		// under the same alias in the ids keystore.
		entry.setCertificateResolver(resolver);
		entry.setPrivateKeyResolver(resolver);
		return entry;
	}

}
