// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.info.X500PrincipalInfo;
import de.obvara.security.validation.IVTCertificate;

/**
 * A certificate as validation target.
 */
public class VTCertificate implements IVTCertificate {

	private final IX509Certificate certificate;

	public VTCertificate(IX509Certificate certificate) {
		this.certificate = certificate;
	}

	public Object getImpl() {
		return certificate;
	}

	public String getSubjectCommonName() {
		return new X500PrincipalInfo(certificate.getSubjectX500Principal()).getCommonName();
	}

	public String getSubjectName() {
		return certificate.getSubjectX500Principal().getName();
	}
}
