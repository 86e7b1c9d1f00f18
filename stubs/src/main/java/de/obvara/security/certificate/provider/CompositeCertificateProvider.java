// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;

/**
 * Joins the certificates of a list of providers, in registration order.
 */
public class CompositeCertificateProvider implements ICertificateProvider {

	private final List<ICertificateProvider> providers = new CopyOnWriteArrayList<ICertificateProvider>();

	public CompositeCertificateProvider() {
		super();
	}

	public boolean containsCertificate(IX509Certificate certificate) {
		for (ICertificateProvider provider : getCertificateProviders()) {
			if (provider.containsCertificate(certificate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return a copy of the registered providers
	 */
	public List<ICertificateProvider> getCertificateProviders() {
		return new ArrayList<ICertificateProvider>(providers);
	}

	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		List<IX509Certificate> all = new ArrayList<IX509Certificate>();
		for (ICertificateProvider provider : getCertificateProviders()) {
			Iterator<IX509Certificate> it = provider.lookupCertificates(filter);
			while (it.hasNext()) {
				all.add(it.next());
			}
		}
		return CertificateProvider.select(all, filter).iterator();
	}

	/**
	 * Add a provider; null and providers already registered are ignored.
	 */
	public void registerCertificateProvider(ICertificateProvider provider) {
		if (provider != null && !providers.contains(provider)) {
			providers.add(provider);
		}
	}
}
