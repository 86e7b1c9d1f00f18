// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.x509.attr;

import de.obvara.asn1.basic.ASN1Factory;
import de.obvara.asn1.basic.ASN1Wrapper;

import org.bouncycastle.asn1.DERObject;

/**
 * An X.509 attribute certificate (RFC 3281).
 */
public class AttributeCertificate extends ASN1Wrapper {

	public static final ASN1Factory FACTORY = new ASN1Factory() {
		@Override
		protected Object basicCreate(DERObject object) {
			return new AttributeCertificate(org.bouncycastle.asn1.x509.AttributeCertificate
					.getInstance(object));
		}
	};

	private final org.bouncycastle.asn1.x509.AttributeCertificate certificate;

	public AttributeCertificate(org.bouncycastle.asn1.x509.AttributeCertificate certificate) {
		this.certificate = certificate;
	}

	@Override
	public org.bouncycastle.asn1.x509.AttributeCertificate toASN1() {
		return certificate;
	}
}
