// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.util.List;

/**
 * A built certificate path: each certificate is issued by the one after it; the last one is the
 * trust anchor.
 */
public class X509CertificatePath implements IX509CertificatePath {

	private final IX509PublicKeyCertificate[] certificates;

	public X509CertificatePath(List<IX509PublicKeyCertificate> certificates) {
		this.certificates = certificates.toArray(new IX509PublicKeyCertificate[certificates.size()]);
	}

	public IX509Certificate[] getCertificates() {
		return certificates.clone();
	}

	/**
	 * @return the next certificate of the path; for the trust anchor itself when it is
	 *         self-issued, else null; null for a certificate not in the path
	 */
	public IX509PublicKeyCertificate getIssuerCertificate(IX509Certificate certificate) {
		for (int i = 0; i < certificates.length; i++) {
			if (certificates[i].equals(certificate)) {
				if (i + 1 < certificates.length) {
					return certificates[i + 1];
				}
				if (certificates[i].getIssuerX500Principal().equals(
						certificates[i].getSubjectX500Principal())) {
					return certificates[i];
				}
			}
		}
		return null;
	}
}
