// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.attribute;

import de.obvara.tools.digest.IDigest;

/**
 * One entry of a signing certificate attribute: the digest of a certificate.
 */
public interface ISigningCertificate {

	public IDigest getDigest();
}
