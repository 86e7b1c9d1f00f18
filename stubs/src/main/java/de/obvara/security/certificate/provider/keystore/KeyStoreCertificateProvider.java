// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider.keystore;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.provider.CertificateProvider;

/**
 * The X.509 certificates of a loaded {@link KeyStore}: of its certificate entries and of the first
 * certificate of each key entry's chain. A filter that is an {@link X509CertificateSelector}
 * asking for a private key gets only key entries. The keystore is read on each query.
 */
public class KeyStoreCertificateProvider extends CertificateProvider {

	private final KeyStore keyStore;

	private final boolean keysOnly;

	public KeyStoreCertificateProvider(KeyStore keyStore) {
		this(keyStore, false);
	}

	/**
	 * @param keysOnly
	 *            true to see only the key entries
	 */
	public KeyStoreCertificateProvider(KeyStore keyStore, boolean keysOnly) {
		super();
		this.keyStore = keyStore;
		this.keysOnly = keysOnly;
	}

	/**
	 * @return the aliases whose certificate the filter accepts, in keystore order; with a unique
	 *         filter an alias whose certificate was already answered is skipped
	 */
	public Iterator<String> aliases(IX509CertificateFilter filter) {
		List<String> result = new ArrayList<String>();
		Set<IX509Certificate> seen = new LinkedHashSet<IX509Certificate>();
		boolean wantKey = keysOnly || (filter instanceof X509CertificateSelector
				&& ((X509CertificateSelector) filter).isHasPrivateKey());
		try {
			for (String alias : Collections.list(keyStore.aliases())) {
				if (wantKey && !keyStore.isKeyEntry(alias)) {
					continue;
				}
				IX509Certificate certificate = getCertificate(alias);
				if (certificate == null) {
					continue;
				}
				if (filter != null && !filter.accept(certificate)) {
					continue;
				}
				if (filter != null && filter.isUnique() && !seen.add(certificate)) {
					continue;
				}
				result.add(alias);
			}
		} catch (KeyStoreException e) {
			// a keystore that is not loaded has no certificates
		}
		return result.iterator();
	}

	@Override
	protected List<IX509Certificate> basicGetCertificates() {
		List<IX509Certificate> result = new ArrayList<IX509Certificate>();
		try {
			for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements();) {
				String alias = e.nextElement();
				if (keysOnly && !keyStore.isKeyEntry(alias)) {
					continue;
				}
				IX509Certificate certificate = getCertificate(alias);
				if (certificate != null) {
					result.add(certificate);
				}
			}
		} catch (KeyStoreException e) {
			// a keystore that is not loaded has no certificates
		}
		return result;
	}

	/**
	 * @return the certificate under the alias, or null if there is no X.509 certificate
	 */
	public IX509Certificate getCertificate(String alias) throws KeyStoreException {
		Certificate certificate = keyStore.getCertificate(alias);
		if (certificate instanceof X509Certificate) {
			if (keyStore.isKeyEntry(alias)) {
				return new KeyEntryCertificate((X509Certificate) certificate, keyStore, alias);
			}
			return CertificateTools.wrapJDKCert((X509Certificate) certificate);
		}
		return null;
	}

	public KeyStore getKeyStore() {
		return keyStore;
	}

	@Override
	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		List<IX509Certificate> result = new ArrayList<IX509Certificate>();
		for (Iterator<String> it = aliases(filter); it.hasNext();) {
			try {
				result.add(getCertificate(it.next()));
			} catch (KeyStoreException e) {
				// skipped
			}
		}
		return result.iterator();
	}
}
