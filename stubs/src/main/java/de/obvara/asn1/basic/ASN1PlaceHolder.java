// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.basic;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;

/**
 * Holds any ASN.1 object as it was parsed, without interpreting it.
 */
public class ASN1PlaceHolder extends ASN1Wrapper {

	public static final ASN1Factory FACTORY = new ASN1Factory() {
		@Override
		protected Object basicCreate(DERObject object) {
			return new ASN1PlaceHolder(object);
		}
	};

	private final DEREncodable wrapped;

	public ASN1PlaceHolder(DEREncodable wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * The held object (a BouncyCastle {@link DEREncodable}).
	 */
	public Object getWrappedObject() {
		return wrapped;
	}

	@Override
	public DEREncodable toASN1() {
		return wrapped;
	}
}
