// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.common;

import de.obvara.asn1.basic.ASN1Wrapper;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;

/**
 * A CMS attribute (RFC 5652, 5.3): a type OID and a set of values. Subclasses give the type and
 * the values.
 */
public abstract class Attribute extends ASN1Wrapper {

	/**
	 * The attribute type OID.
	 */
	public abstract String getOID();

	/**
	 * Add the values of the attribute.
	 */
	protected abstract void addValues(ASN1EncodableVector values);

	@Override
	public org.bouncycastle.asn1.cms.Attribute toASN1() {
		ASN1EncodableVector values = new ASN1EncodableVector();
		addValues(values);
		return new org.bouncycastle.asn1.cms.Attribute(new DERObjectIdentifier(getOID()), new DERSet(
				values));
	}
}
