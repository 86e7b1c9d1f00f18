// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider.standard;

import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.CertificateProviderRegistry;
import de.obvara.security.certificate.provider.ICertificateProvider;

import java.util.Iterator;

/**
 * The attribute certificates of all registered certificate providers.
 */
public class AttributeCertificateProvider implements ICertificateProvider {

	private static final AttributeCertificateProvider ACTIVE = new AttributeCertificateProvider();

	public static ICertificateProvider get() {
		return ACTIVE;
	}

	protected AttributeCertificateProvider() {
		super();
	}

	public boolean containsCertificate(IX509Certificate certificate) {
		return certificate instanceof IX509AttributeCertificate
				&& CertificateProviderRegistry.get().containsCertificate(certificate);
	}

	public Iterator<IX509Certificate> lookupCertificates(final IX509CertificateFilter filter) {
		return CertificateProviderRegistry.get().lookupCertificates(new IX509CertificateFilter() {
			public boolean accept(IX509Certificate certificate) {
				return certificate instanceof IX509AttributeCertificate
						&& (filter == null || filter.accept(certificate));
			}

			public boolean isUnique() {
				return true;
			}
		});
	}
}
