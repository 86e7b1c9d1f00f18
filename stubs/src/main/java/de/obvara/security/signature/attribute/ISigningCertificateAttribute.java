// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.attribute;

/**
 * The ESS signing certificate attribute (v1 or v2): the signer certificate the signer meant.
 */
public interface ISigningCertificateAttribute {

	public ISigningCertificate[] getSigningCertificates();
}
