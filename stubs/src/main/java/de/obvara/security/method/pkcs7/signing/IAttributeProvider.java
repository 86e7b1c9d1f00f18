// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.signing;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.SignerInfo;
import de.obvara.asn1.common.Attribute;
import de.obvara.tools.digest.IDigest;

import java.io.IOException;

/**
 * Gives one attribute for a signer info that a {@link PKCS7Signer} makes: a signed attribute
 * (asked before the signature is made; the signer info then carries no signature yet) or an
 * unsigned one (asked after, e.g. a timestamp over the signature value).
 */
public interface IAttributeProvider {

	/**
	 * @param cms
	 *            the signed data being made (with the signer's certificates)
	 * @param signerInfo
	 *            the signer info being made
	 * @param messageDigest
	 *            the digest of the content
	 * @return the attribute, or null for none
	 */
	public Attribute getAttribute(CMS cms, SignerInfo signerInfo, IDigest messageDigest)
			throws IOException;

	/**
	 * Whether the attribute goes into the signed attributes.
	 */
	public boolean isToBeSigned();
}
