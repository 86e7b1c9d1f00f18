// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.x509.attr;

import de.obvara.asn1.common.Attribute;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.esf.ESFAttributes;

/**
 * The signer-attributes attribute (id-aa-ets-signerAttr, RFC 5126 5.11.3) holding attribute
 * certificates as certified attributes:
 * <code>SignerAttribute ::= SEQUENCE OF CHOICE { claimedAttributes [0], certifiedAttributes [1] AttributeCertificate }</code>.
 */
public class AttributeAttributeCertificates extends Attribute {

	private List<AttributeCertificate> attributeCertificates = new ArrayList<AttributeCertificate>();

	@Override
	protected void addValues(ASN1EncodableVector values) {
		ASN1EncodableVector choices = new ASN1EncodableVector();
		for (AttributeCertificate certificate : attributeCertificates) {
			if (certificate != null) {
				choices.add(new DERTaggedObject(true, 1, certificate.toASN1()));
			}
		}
		values.add(new DERSequence(choices));
	}

	@Override
	public String getOID() {
		return ESFAttributes.signerAttr.getId();
	}

	public void setAttributeCertificates(List<AttributeCertificate> attributeCertificates) {
		this.attributeCertificates = attributeCertificates == null ? new ArrayList<AttributeCertificate>()
				: attributeCertificates;
	}
}
