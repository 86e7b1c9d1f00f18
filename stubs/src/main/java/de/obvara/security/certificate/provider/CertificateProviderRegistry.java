// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider;

/**
 * Holds the global provider of all registered certificate providers.
 */
public class CertificateProviderRegistry {

	private static CompositeCertificateProvider active;

	/**
	 * @return the registry; a plain {@link CompositeCertificateProvider} unless one was set
	 */
	public static synchronized CompositeCertificateProvider get() {
		if (active == null) {
			active = new CompositeCertificateProvider();
		}
		return active;
	}

	/**
	 * Replace the registry.
	 */
	public static synchronized void set(CompositeCertificateProvider registry) {
		active = registry;
	}

	private CertificateProviderRegistry() {
	}
}
