// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.x509.attr;

import de.obvara.asn1.common.Attribute;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * The revocation values attribute (id-aa-ets-revocationValues, RFC 5126 6.3.4), an unsigned
 * attribute.
 */
public class AttributeRevocationValues extends Attribute {

	private RevocationValues revocationValues = new RevocationValues();

	@Override
	protected void addValues(ASN1EncodableVector values) {
		values.add(revocationValues.toASN1());
	}

	@Override
	public String getOID() {
		return PKCSObjectIdentifiers.id_aa_ets_revocationValues.getId();
	}

	public void setRevocationValues(RevocationValues revocationValues) {
		this.revocationValues = revocationValues;
	}
}
