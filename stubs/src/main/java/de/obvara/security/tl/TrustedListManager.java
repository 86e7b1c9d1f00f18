// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.tl;

import de.obvara.security.certificate.provider.ICertificateProvider;

/**
 * Holds the trusted-list manager of the program: the provider of the certificates that the
 * trusted lists name. Its certificates count as trusted in validation.
 */
public class TrustedListManager {

	private static ICertificateProvider active;

	public static synchronized ICertificateProvider get() {
		return active;
	}

	public static synchronized void set(ICertificateProvider manager) {
		active = manager;
	}

	private TrustedListManager() {
	}
}
