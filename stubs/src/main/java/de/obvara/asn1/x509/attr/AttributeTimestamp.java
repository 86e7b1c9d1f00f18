// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.x509.attr;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.common.Attribute;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * The signature timestamp attribute (id-aa-signatureTimeStampToken, RFC 3161 appendix A), an
 * unsigned attribute whose values are RFC 3161 timestamp tokens over the signature value.
 */
public class AttributeTimestamp extends Attribute {

	private final List<CMS> timestamps = new ArrayList<CMS>();

	public void addTimestamp(CMS timestamp) {
		timestamps.add(timestamp);
	}

	@Override
	protected void addValues(ASN1EncodableVector values) {
		for (CMS timestamp : timestamps) {
			values.add(timestamp.toASN1());
		}
	}

	@Override
	public String getOID() {
		return PKCSObjectIdentifiers.id_aa_signatureTimeStampToken.getId();
	}
}
