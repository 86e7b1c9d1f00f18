// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.basic;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEROctetString;

/**
 * An ASN.1 OCTET STRING.
 */
public class OctetString extends ASN1Wrapper {

	private final byte[] bytes;

	public OctetString(ASN1OctetString octets) {
		this.bytes = octets.getOctets();
	}

	public OctetString(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	/**
	 * The octets.
	 */
	public byte[] getBytes() {
		return bytes.clone();
	}

	@Override
	public DEREncodable toASN1() {
		return new DEROctetString(bytes);
	}
}
