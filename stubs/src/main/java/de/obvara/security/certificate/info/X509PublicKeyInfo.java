// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.info;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

/**
 * The names of a public key certificate: subject and issuer.
 */
public class X509PublicKeyInfo {

	private final IX509PublicKeyCertificate certificate;

	public X509PublicKeyInfo(IX509PublicKeyCertificate certificate) {
		this.certificate = certificate;
	}

	public IX509PublicKeyCertificate getCertificate() {
		return certificate;
	}

	public X500PrincipalInfo getIssuerInfo() {
		return new X500PrincipalInfo(certificate.getIssuerX500Principal());
	}

	public X500PrincipalInfo getSubjectInfo() {
		return new X500PrincipalInfo(certificate.getSubjectX500Principal());
	}
}
