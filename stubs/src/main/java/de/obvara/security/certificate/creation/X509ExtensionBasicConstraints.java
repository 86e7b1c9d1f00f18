// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.creation;

import java.security.PublicKey;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * The basic constraints extension (critical).
 */
public class X509ExtensionBasicConstraints implements IX509ExtensionCreator {

	private final boolean ca;

	/**
	 * @param ca
	 *            true for a certification authority
	 */
	public X509ExtensionBasicConstraints(boolean ca) {
		super();
		this.ca = ca;
	}

	public DEREncodable createValue(PublicKey subjectKey, PublicKey issuerKey) {
		return new BasicConstraints(ca);
	}

	public String getOID() {
		return X509Extensions.BasicConstraints.getId();
	}

	public boolean isCritical() {
		return true;
	}
}
