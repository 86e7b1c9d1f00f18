// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.creation;

import java.io.IOException;
import java.security.PublicKey;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;

/**
 * The authority key identifier extension, computed from the issuer's public key.
 */
public class X509ExtensionAuthorityKeyIdentifier implements IX509ExtensionCreator {

	public X509ExtensionAuthorityKeyIdentifier() {
		super();
	}

	public DEREncodable createValue(PublicKey subjectKey, PublicKey issuerKey) throws IOException {
		try {
			return new AuthorityKeyIdentifierStructure(issuerKey);
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public String getOID() {
		return X509Extensions.AuthorityKeyIdentifier.getId();
	}

	public boolean isCritical() {
		return false;
	}
}
