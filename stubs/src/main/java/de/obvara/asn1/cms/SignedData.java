// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1Wrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * CMS SignedData (RFC 5652, 5.1), changeable: signer infos and certificates may be added. The
 * digest algorithm set is built from the signer infos when encoding.
 */
public class SignedData extends ASN1Wrapper {

	private final ASN1Set digestAlgorithms;

	private final ContentInfo encapContentInfo;

	private CertificateSet certificates;

	private final ASN1Set crls;

	private final SignerInfos signerInfos;

	public SignedData(org.bouncycastle.asn1.cms.SignedData signedData) {
		this.digestAlgorithms = signedData.getDigestAlgorithms();
		this.encapContentInfo = signedData.getEncapContentInfo();
		this.certificates = new CertificateSet(signedData.getCertificates());
		this.crls = signedData.getCRLs();
		this.signerInfos = new SignerInfos(signedData.getSignerInfos());
	}

	/**
	 * New signed data.
	 * 
	 * @param encapContentInfo
	 *            the content type and, unless detached, the content
	 */
	public SignedData(ContentInfo encapContentInfo, CertificateSet certificates) {
		this.digestAlgorithms = new DERSet();
		this.encapContentInfo = encapContentInfo;
		this.certificates = certificates == null ? new CertificateSet(null) : certificates;
		this.crls = null;
		this.signerInfos = new SignerInfos(null);
	}

	public CertificateSet getCertificates() {
		return certificates;
	}

	/**
	 * The encapsulated content info (type and, unless detached, the content).
	 */
	public ContentInfo getEncapContentInfo() {
		return encapContentInfo;
	}

	public SignerInfos getSignerInfos() {
		return signerInfos;
	}

	public void setCertificates(CertificateSet certificates) {
		this.certificates = certificates == null ? new CertificateSet(null) : certificates;
	}

	@Override
	public org.bouncycastle.asn1.cms.SignedData toASN1() {
		// digest algorithms: those present plus those of the signer infos, each once
		Map<String, DEREncodable> algorithms = new LinkedHashMap<String, DEREncodable>();
		for (int i = 0; i < digestAlgorithms.size(); i++) {
			AlgorithmIdentifier id = AlgorithmIdentifier.getInstance(digestAlgorithms.getObjectAt(i));
			algorithms.put(id.getObjectId().getId(), id);
		}
		for (int i = 0; i < signerInfos.size(); i++) {
			AlgorithmIdentifier id = signerInfos.get(i).getDigestAlgorithm();
			if (!algorithms.containsKey(id.getObjectId().getId())) {
				algorithms.put(id.getObjectId().getId(), id);
			}
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (DEREncodable id : algorithms.values()) {
			v.add(id);
		}
		ASN1Set certs = certificates.size() == 0 ? null : certificates.toASN1();
		return new org.bouncycastle.asn1.cms.SignedData(new DERSet(v), encapContentInfo, certs,
				crls, signerInfos.toASN1());
	}

	static ASN1Set toSet(Iterable<? extends ASN1Wrapper> elements) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (ASN1Wrapper element : elements) {
			v.add(element.toASN1());
		}
		return new DERSet(v);
	}
}
