// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.util.ArrayList;
import java.util.List;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.provider.CertificateProvider;
import de.obvara.security.certificate.provider.standard.TrustedCertificateProvider;

/**
 * The certificates of the entries of a virtual keystore. Entries whose certificate cannot be read
 * are left out. A trusted-only filter ({@link TrustedCertificateProvider}) gets only the trusted
 * entries; an {@link X509CertificateSelector} asking for a private key only the id entries.
 */
public class VirtualKeyStoreCertificateProvider extends CertificateProvider {

	private final IVirtualKeyStore keyStore;

	public VirtualKeyStoreCertificateProvider(IVirtualKeyStore keyStore) {
		super();
		this.keyStore = keyStore;
	}

	@Override
	protected List<IX509Certificate> basicGetCertificates() {
		return getCertificates(false, false);
	}

	protected List<IX509Certificate> getCertificates(boolean trustedOnly, boolean idOnly) {
		List<IX509Certificate> result = new ArrayList<IX509Certificate>();
		for (IVirtualKeyStoreEntry entry : keyStore.getEntries()) {
			if (trustedOnly && !entry.isTrusted()) {
				continue;
			}
			if (idOnly && !(entry instanceof IVirtualKeyStoreIDEntry)) {
				continue;
			}
			try {
				result.add(entry.getCertificate());
			} catch (Exception e) {
				// an entry that cannot be resolved has no certificate
			}
		}
		return result;
	}

	public IVirtualKeyStore getKeyStore() {
		return keyStore;
	}

	@Override
	public java.util.Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		boolean trustedOnly = TrustedCertificateProvider.isTrustedOnly(filter);
		IX509CertificateFilter inner = TrustedCertificateProvider.unwrap(filter);
		boolean idOnly = inner instanceof X509CertificateSelector
				&& ((X509CertificateSelector) inner).isHasPrivateKey();
		return select(getCertificates(trustedOnly, idOnly), filter).iterator();
	}
}
