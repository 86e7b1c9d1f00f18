// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.privatekey;

import java.security.PrivateKey;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

/**
 * A private key with its certificate chain (own certificate first).
 */
public class KeyCertificatePair {

	private final IX509PublicKeyCertificate[] certificateChain;

	private final PrivateKey privateKey;

	public KeyCertificatePair(PrivateKey privateKey, IX509PublicKeyCertificate certificate) {
		this(privateKey, certificate == null ? new IX509PublicKeyCertificate[0]
				: new IX509PublicKeyCertificate[] { certificate });
	}

	public KeyCertificatePair(PrivateKey privateKey, IX509PublicKeyCertificate[] certificateChain) {
		super();
		this.privateKey = privateKey;
		this.certificateChain = certificateChain;
	}

	/**
	 * @return the own certificate, or null
	 */
	public IX509PublicKeyCertificate getCertificate() {
		return certificateChain.length == 0 ? null : certificateChain[0];
	}

	public IX509PublicKeyCertificate[] getCertificateChain() {
		return certificateChain.clone();
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}
}
