// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider.standard;

import de.obvara.security.certificate.provider.CertificateProviderRegistry;
import de.obvara.security.certificate.provider.ICertificateProvider;

/**
 * The additional (known, not necessarily trusted) certificates, e.g. intermediates for building
 * certificate paths: all certificates of the registered providers.
 */
public class AdditionalCertificateProvider {

	/**
	 * @return the provider of all registered providers ({@link CertificateProviderRegistry})
	 */
	public static ICertificateProvider get() {
		return CertificateProviderRegistry.get();
	}

	private AdditionalCertificateProvider() {
	}
}
