// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1PlaceHolder;
import de.obvara.asn1.basic.ASN1Wrapper;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;

/**
 * A certificate named by its issuer and serial number.
 */
public class IssuerAndSerialNumber extends ASN1Wrapper {

	private final org.bouncycastle.asn1.cms.IssuerAndSerialNumber value;

	public IssuerAndSerialNumber(org.bouncycastle.asn1.cms.IssuerAndSerialNumber value) {
		this.value = value;
	}

	/**
	 * The issuer's distinguished name.
	 */
	public ASN1PlaceHolder getIssuer() {
		return new ASN1PlaceHolder(value.getName());
	}

	public DERInteger getSerialNumber() {
		return value.getSerialNumber();
	}

	@Override
	public DEREncodable toASN1() {
		return value;
	}
}
