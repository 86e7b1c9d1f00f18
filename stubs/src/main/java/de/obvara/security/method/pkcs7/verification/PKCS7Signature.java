// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.verification;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.CertificateSet;
import de.obvara.asn1.cms.SignedData;
import de.obvara.asn1.cms.SignerInfo;
import de.obvara.asn1.x509.Certificate;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEREncodable;

/**
 * A PKCS#7 (CMS) signed data: its signer infos, certificates and, unless detached, the signed
 * content.
 */
public class PKCS7Signature {

	private final CMS cms;

	public PKCS7Signature(CMS cms) {
		this.cms = cms;
	}

	/**
	 * The X.509 certificates the signed data carries.
	 */
	public List<Certificate> getCertificates() {
		List<Certificate> result = new ArrayList<Certificate>();
		SignedData signedData = cms.getSignedData();
		if (signedData != null) {
			CertificateSet certificates = signedData.getCertificates();
			for (int i = 0; i < certificates.size(); i++) {
				if (certificates.get(i) instanceof Certificate) {
					result.add((Certificate) certificates.get(i));
				}
			}
		}
		return result;
	}

	public CMS getCMS() {
		return cms;
	}

	/**
	 * The enclosed content, or null for a detached signature.
	 */
	public byte[] getSignedContent() {
		SignedData signedData = cms.getSignedData();
		if (signedData == null) {
			return null;
		}
		DEREncodable content = signedData.getEncapContentInfo().getContent();
		if (content == null) {
			return null;
		}
		return ASN1OctetString.getInstance(content).getOctets();
	}

	/**
	 * The signer infos.
	 */
	public List<SignerInfo> getSignerInfos() {
		List<SignerInfo> result = new ArrayList<SignerInfo>();
		SignedData signedData = cms.getSignedData();
		if (signedData != null) {
			for (int i = 0; i < signedData.getSignerInfos().size(); i++) {
				result.add(signedData.getSignerInfos().get(i));
			}
		}
		return result;
	}

	/**
	 * Whether the content is enclosed.
	 */
	public boolean hasSignedContent() {
		SignedData signedData = cms.getSignedData();
		return signedData != null && signedData.getEncapContentInfo().getContent() != null;
	}
}
