// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.basic;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEREncodable;

/**
 * Base of the ASN.1 wrappers: an object that can give its BouncyCastle form and its DER encoding.
 */
public abstract class ASN1Wrapper {

	/**
	 * The DER encoding of this object.
	 */
	public byte[] derEncoded() throws IOException {
		return toASN1().getDERObject().getEncoded(ASN1Encodable.DER);
	}

	/**
	 * The BouncyCastle form of this object, built from its current state.
	 */
	public abstract DEREncodable toASN1();
}
