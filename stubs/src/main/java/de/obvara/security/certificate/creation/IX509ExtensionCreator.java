// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.creation;

import java.io.IOException;
import java.security.PublicKey;

import org.bouncycastle.asn1.DEREncodable;

/**
 * An extension to put into a certificate being created.
 */
public interface IX509ExtensionCreator {

	/**
	 * @param subjectKey
	 *            the public key of the new certificate
	 * @param issuerKey
	 *            the public key of the issuer (the subject key when self-signed)
	 * @return the extension's value
	 */
	public DEREncodable createValue(PublicKey subjectKey, PublicKey issuerKey) throws IOException;

	/**
	 * @return the extension's object identifier
	 */
	public String getOID();

	public boolean isCritical();
}
