// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider.standard;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.provider.CertificateProviderRegistry;
import de.obvara.security.certificate.provider.ICertificateProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The identities: the certificates of all registered providers that come with a private key.
 */
public class IdCertificateProvider implements ICertificateProvider {

	private static final IdCertificateProvider ACTIVE = new IdCertificateProvider();

	public static ICertificateProvider get() {
		return ACTIVE;
	}

	protected IdCertificateProvider() {
		super();
	}

	public boolean containsCertificate(IX509Certificate certificate) {
		Iterator<IX509Certificate> it = lookupCertificates(null);
		while (it.hasNext()) {
			if (it.next().equals(certificate)) {
				return true;
			}
		}
		return false;
	}

	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		X509CertificateSelector selector;
		if (filter instanceof X509CertificateSelector) {
			selector = (X509CertificateSelector) ((X509CertificateSelector) filter).clone();
			selector.setHasPrivateKey(true);
			return CertificateProviderRegistry.get().lookupCertificates(selector);
		}
		selector = new X509CertificateSelector();
		selector.setHasPrivateKey(true);
		List<IX509Certificate> result = new ArrayList<IX509Certificate>();
		Iterator<IX509Certificate> it = CertificateProviderRegistry.get().lookupCertificates(selector);
		while (it.hasNext()) {
			IX509Certificate certificate = it.next();
			if (filter == null || filter.accept(certificate)) {
				result.add(certificate);
			}
		}
		return result.iterator();
	}
}
