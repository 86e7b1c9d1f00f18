// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.validation.IExtendedValidationData;

/**
 * The CRLs, OCSP answers and certificates a signature carries for its validation.
 */
public class ExtendedValidationData implements IExtendedValidationData {

	private final IX509PublicKeyCertificate[] certificates;

	private final IX509CRL[] crls;

	private final IOCSPResponse[] ocspResponses;

	public ExtendedValidationData(IX509CRL[] crls, IOCSPResponse[] ocspResponses,
			IX509PublicKeyCertificate[] certificates) {
		this.crls = crls;
		this.ocspResponses = ocspResponses;
		this.certificates = certificates;
	}

	public IX509PublicKeyCertificate[] getCertificates() {
		return certificates;
	}

	public IX509CRL[] getCRLs() {
		return crls;
	}

	public IOCSPResponse[] getOCSPResponses() {
		return ocspResponses;
	}
}
