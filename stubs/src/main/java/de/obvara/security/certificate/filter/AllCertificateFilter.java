// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.filter;

import de.obvara.security.certificate.IX509Certificate;

/**
 * Accepts every certificate.
 */
public class AllCertificateFilter implements IX509CertificateFilter {

	/**
	 * Accepts every certificate, each once.
	 */
	public static final AllCertificateFilter UNIQUE = new AllCertificateFilter(true);

	private final boolean unique;

	protected AllCertificateFilter(boolean unique) {
		super();
		this.unique = unique;
	}

	public boolean accept(IX509Certificate certificate) {
		return true;
	}

	public boolean isUnique() {
		return unique;
	}
}
