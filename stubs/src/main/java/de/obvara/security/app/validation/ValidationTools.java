// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.security.app.validation.isismtt.ISISMTTCertificatePathBuilder;
import de.obvara.security.app.validation.isismtt.ISISMTTCertificatePathValidator;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.CompositeCertificateProvider;
import de.obvara.security.certificate.provider.standard.AdditionalCertificateProvider;
import de.obvara.security.certificate.provider.standard.RootCertificateProvider;
import de.obvara.security.certificate.provider.standard.TrustedCertificateProvider;
import de.obvara.security.standard.validation.VSCertificatePath;

import java.util.List;

/**
 * Static helpers around certificate validation.
 */
public class ValidationTools {

	/**
	 * Same as {@link #getCertificatePath(IX509Certificate, boolean)} with the validity checked.
	 */
	public static IX509Certificate[] getCertificatePath(IX509Certificate certificate) {
		return getCertificatePath(certificate, true);
	}

	/**
	 * Build the path of the certificate from the known certificates up to a root or trusted
	 * certificate: a self-signed trusted certificate is preferred, a trusted intermediate one ends
	 * the path when no root is reached.
	 * 
	 * @param checkValidity
	 *            when true, the path is returned only when it passes the path checks now (dates,
	 *            signatures, constraints)
	 * @return the certificates from the given one up to the trusted one; empty when no (valid)
	 *         path is found
	 */
	public static IX509Certificate[] getCertificatePath(IX509Certificate certificate,
			boolean checkValidity) {
		if (!(certificate instanceof IX509PublicKeyCertificate)) {
			return new IX509Certificate[0];
		}
		CompositeCertificateProvider trusted = new CompositeCertificateProvider();
		trusted.registerCertificateProvider(RootCertificateProvider.get());
		trusted.registerCertificateProvider(TrustedCertificateProvider.get());
		ISISMTTCertificatePathBuilder builder = new ISISMTTCertificatePathBuilder();
		List<IX509PublicKeyCertificate> path = builder.buildPath(
				(IX509PublicKeyCertificate) certificate, trusted, AdditionalCertificateProvider.get());
		if (path == null) {
			builder.setStopOnTrustedNonRoot(true);
			path = builder.buildPath((IX509PublicKeyCertificate) certificate, trusted,
					AdditionalCertificateProvider.get());
		}
		if (path == null) {
			return new IX509Certificate[0];
		}
		if (checkValidity) {
			VSCertificatePath state = new ISISMTTCertificatePathValidator().validatePath(path,
					new ValidationParameters());
			if (state.isInvalid()) {
				return new IX509Certificate[0];
			}
		}
		return path.toArray(new IX509Certificate[path.size()]);
	}

	private ValidationTools() {
	}
}
