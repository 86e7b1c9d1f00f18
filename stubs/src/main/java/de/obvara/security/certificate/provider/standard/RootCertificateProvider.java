// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider.standard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.ICertificateProvider;

/**
 * The trusted root certificates: the trusted certificates ({@link TrustedCertificateProvider})
 * that are self-signed (subject equals issuer and the signature verifies with the own key).
 */
public class RootCertificateProvider implements ICertificateProvider {

	private static final RootCertificateProvider ACTIVE = new RootCertificateProvider();

	public static ICertificateProvider get() {
		return ACTIVE;
	}

	/**
	 * @return true when the certificate is a self-signed public key certificate
	 */
	protected static boolean isSelfSigned(IX509Certificate certificate) {
		if (!(certificate instanceof IX509PublicKeyCertificate)) {
			return false;
		}
		IX509PublicKeyCertificate c = (IX509PublicKeyCertificate) certificate;
		if (!c.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
			return false;
		}
		try {
			c.getX509Certificate().verify(c.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected RootCertificateProvider() {
		super();
	}

	public boolean containsCertificate(IX509Certificate certificate) {
		return isSelfSigned(certificate)
				&& TrustedCertificateProvider.get().containsCertificate(certificate);
	}

	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		List<IX509Certificate> result = new ArrayList<IX509Certificate>();
		for (Iterator<IX509Certificate> it = TrustedCertificateProvider.get().lookupCertificates(
				filter); it.hasNext();) {
			IX509Certificate certificate = it.next();
			if (isSelfSigned(certificate)) {
				result.add(certificate);
			}
		}
		return result.iterator();
	}
}
