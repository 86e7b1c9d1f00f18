// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;

/**
 * Reviews whether a certificate is qualified under the German signature act (SigG): besides the
 * EU requirement, its key must be meant for non-repudiation.
 */
public class SigGQCReviewer extends EuQCReviewer {

	public SigGQCReviewer(int severity) {
		super(severity);
	}

	@Override
	protected String getValidityPolicy() {
		return "SigG"; //$NON-NLS-1$
	}

	@Override
	protected String checkQualified(IX509Certificate certificate) {
		String reason = super.checkQualified(certificate);
		if (reason != null) {
			return reason;
		}
		if (certificate instanceof IX509PublicKeyCertificate) {
			boolean[] keyUsage = ((IX509PublicKeyCertificate) certificate).getX509Certificate()
					.getKeyUsage();
			if (keyUsage == null || keyUsage.length < 2 || !keyUsage[1]) {
				return "The key of the certificate is not meant for non-repudiation."; //-NLS-1$
			}
		}
		return null;
	}
}
