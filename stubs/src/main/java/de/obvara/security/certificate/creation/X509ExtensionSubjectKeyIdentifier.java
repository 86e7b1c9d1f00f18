// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.creation;

import java.io.IOException;
import java.security.PublicKey;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/**
 * The subject key identifier extension, computed from the new certificate's public key.
 */
public class X509ExtensionSubjectKeyIdentifier implements IX509ExtensionCreator {

	public X509ExtensionSubjectKeyIdentifier() {
		super();
	}

	public DEREncodable createValue(PublicKey subjectKey, PublicKey issuerKey) throws IOException {
		try {
			return new SubjectKeyIdentifierStructure(subjectKey);
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public String getOID() {
		return X509Extensions.SubjectKeyIdentifier.getId();
	}

	public boolean isCritical() {
		return false;
	}
}
