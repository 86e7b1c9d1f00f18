// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1Wrapper;
import de.obvara.asn1.basic.OctetString;
import de.obvara.asn1.common.Attribute;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * One signer of a signed data (RFC 5652, 5.3). Unsigned attributes may be added; the rest is as
 * signed.
 */
public class SignerInfo extends ASN1Wrapper {

	private org.bouncycastle.asn1.cms.SignerInfo info;

	public SignerInfo(org.bouncycastle.asn1.cms.SignerInfo info) {
		this.info = info;
	}

	/**
	 * Add an unsigned attribute (such as a signature timestamp or revocation values).
	 */
	public void addUnsignedAttribute(Attribute attribute) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		ASN1Set present = info.getUnauthenticatedAttributes();
		if (present != null) {
			for (int i = 0; i < present.size(); i++) {
				v.add(present.getObjectAt(i));
			}
		}
		v.add(attribute.toASN1());
		info = new org.bouncycastle.asn1.cms.SignerInfo(info.getSID(), info.getDigestAlgorithm(), info
				.getAuthenticatedAttributes(), info.getDigestEncryptionAlgorithm(), info
				.getEncryptedDigest(), new DERSet(v));
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return info.getDigestAlgorithm();
	}

	/**
	 * The signer's certificate name.
	 */
	public SignerIdentifier getSid() {
		return new SignerIdentifier(info.getSID());
	}

	/**
	 * The signature value.
	 */
	public OctetString getSignature() {
		return new OctetString(info.getEncryptedDigest());
	}

	@Override
	public org.bouncycastle.asn1.cms.SignerInfo toASN1() {
		return info;
	}
}
