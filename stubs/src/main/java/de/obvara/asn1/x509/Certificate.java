// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.x509;

import de.obvara.asn1.basic.ASN1Factory;
import de.obvara.asn1.basic.ASN1Wrapper;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * An X.509 public key certificate.
 */
public class Certificate extends ASN1Wrapper {

	public static final ASN1Factory FACTORY = new ASN1Factory() {
		@Override
		protected Object basicCreate(DERObject object) {
			return new Certificate(X509CertificateStructure.getInstance(object));
		}
	};

	private final X509CertificateStructure certificate;

	public Certificate(X509CertificateStructure certificate) {
		this.certificate = certificate;
	}

	@Override
	public X509CertificateStructure toASN1() {
		return certificate;
	}
}
