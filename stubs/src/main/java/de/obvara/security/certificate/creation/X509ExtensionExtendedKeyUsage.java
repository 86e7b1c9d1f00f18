// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.creation;

import java.security.PublicKey;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * The extended key usage extension (not critical) with key purpose object identifiers.
 */
public class X509ExtensionExtendedKeyUsage implements IX509ExtensionCreator {

	private final List<String> purposes;

	/**
	 * @param purposes
	 *            dotted key purpose object identifiers
	 */
	public X509ExtensionExtendedKeyUsage(List<String> purposes) {
		super();
		this.purposes = purposes;
	}

	public DEREncodable createValue(PublicKey subjectKey, PublicKey issuerKey) {
		Vector<DERObjectIdentifier> ids = new Vector<DERObjectIdentifier>();
		for (String purpose : purposes) {
			ids.add(new DERObjectIdentifier(purpose));
		}
		return new ExtendedKeyUsage(ids);
	}

	public String getOID() {
		return X509Extensions.ExtendedKeyUsage.getId();
	}

	public boolean isCritical() {
		return false;
	}
}
