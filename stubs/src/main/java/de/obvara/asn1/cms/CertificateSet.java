// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1PlaceHolder;
import de.obvara.asn1.basic.ASN1Wrapper;
import de.obvara.asn1.x509.Certificate;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * The certificates of a signed data, changeable. X.509 certificates are {@link Certificate}s,
 * the other choices (attribute certificates, other formats) are kept as
 * {@link ASN1PlaceHolder}s.
 */
public class CertificateSet extends ASN1Wrapper {

	private final List<ASN1Wrapper> elements = new ArrayList<ASN1Wrapper>();

	/**
	 * @param set
	 *            the parsed set, may be null for none
	 */
	public CertificateSet(ASN1Set set) {
		if (set != null) {
			for (int i = 0; i < set.size(); i++) {
				DEREncodable element = set.getObjectAt(i);
				if (element instanceof ASN1Sequence) {
					elements.add(new Certificate(X509CertificateStructure.getInstance(element)));
				} else {
					elements.add(new ASN1PlaceHolder(element));
				}
			}
		}
	}

	public void add(ASN1Wrapper certificate) {
		elements.add(certificate);
	}

	public ASN1Wrapper get(int index) {
		return elements.get(index);
	}

	/**
	 * The X.509 certificate named by the signer identifier, or null.
	 */
	public Certificate getCertificate(SignerIdentifier sid) {
		for (ASN1Wrapper element : elements) {
			if (element instanceof Certificate
					&& sid.matches(((Certificate) element).toASN1())) {
				return (Certificate) element;
			}
		}
		return null;
	}

	public int size() {
		return elements.size();
	}

	@Override
	public ASN1Set toASN1() {
		return SignedData.toSet(elements);
	}
}
