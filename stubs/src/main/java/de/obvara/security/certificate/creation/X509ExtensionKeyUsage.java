// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.creation;

import java.security.PublicKey;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * The key usage extension (critical), bits as BouncyCastle's {@link KeyUsage} constants.
 */
public class X509ExtensionKeyUsage implements IX509ExtensionCreator {

	private final int usage;

	public X509ExtensionKeyUsage(int usage) {
		super();
		this.usage = usage;
	}

	public DEREncodable createValue(PublicKey subjectKey, PublicKey issuerKey) {
		return new KeyUsage(usage);
	}

	public String getOID() {
		return X509Extensions.KeyUsage.getId();
	}

	public boolean isCritical() {
		return true;
	}
}
