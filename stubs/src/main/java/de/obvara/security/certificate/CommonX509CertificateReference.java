// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

/**
 * A plain {@link IX509CertificateReference}.
 */
public class CommonX509CertificateReference implements IX509CertificateReference {

	private final X500Principal issuer;

	private final BigInteger serialNumber;

	private final X500Principal subject;

	public CommonX509CertificateReference(X500Principal subject, X500Principal issuer,
			BigInteger serialNumber) {
		super();
		this.subject = subject;
		this.issuer = issuer;
		this.serialNumber = serialNumber;
	}

	public X500Principal getIssuerX500Principal() {
		return issuer;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public X500Principal getSubjectX500Principal() {
		return subject;
	}
}
