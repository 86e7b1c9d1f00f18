// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.attribute;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

/**
 * The certificate values attribute: certificates for validating the signature.
 */
public interface ICertificateValuesAttribute {

	public IX509PublicKeyCertificate[] getCertificateValues();
}
