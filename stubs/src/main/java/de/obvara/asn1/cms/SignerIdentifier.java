// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1Wrapper;

import java.io.IOException;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * Names the certificate of a signer: by issuer and serial number, or by subject key identifier.
 */
public class SignerIdentifier extends ASN1Wrapper {

	private final org.bouncycastle.asn1.cms.SignerIdentifier sid;

	public SignerIdentifier(org.bouncycastle.asn1.cms.SignerIdentifier sid) {
		this.sid = sid;
	}

	/**
	 * Whether the certificate is the one named.
	 */
	public boolean matches(X509CertificateStructure certificate) {
		if (sid.isTagged()) {
			byte[] keyId = ASN1OctetString.getInstance(sid.getId()).getOctets();
			X509Extensions extensions = certificate.getTBSCertificate().getExtensions();
			if (extensions == null) {
				return false;
			}
			X509Extension ext = extensions.getExtension(X509Extensions.SubjectKeyIdentifier);
			if (ext == null) {
				return false;
			}
			byte[] certKeyId = SubjectKeyIdentifier.getInstance(X509Extension.convertValueToObject(ext))
					.getKeyIdentifier();
			return Arrays.equals(keyId, certKeyId);
		}
		org.bouncycastle.asn1.cms.IssuerAndSerialNumber isn = org.bouncycastle.asn1.cms.IssuerAndSerialNumber
				.getInstance(sid.getId());
		if (!isn.getSerialNumber().getValue().equals(certificate.getSerialNumber().getValue())) {
			return false;
		}
		try {
			// compare the names as X.500 names (canonical form), not by their ASN.1 objects
			return new X500Principal(isn.getName().getEncoded(ASN1Encodable.DER))
					.equals(new X500Principal(certificate.getIssuer().getEncoded(ASN1Encodable.DER)));
		} catch (IOException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public DEREncodable toASN1() {
		return sid;
	}
}
