// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.x509.attr;

import de.obvara.asn1.basic.ASN1Wrapper;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.OCSPResponse;
import org.bouncycastle.asn1.ocsp.ResponseBytes;

/**
 * RevocationValues (RFC 5126, 6.3.4): here the basic OCSP responses.
 */
public class RevocationValues extends ASN1Wrapper {

	private final List<BasicOCSPResponse> ocsps = new ArrayList<BasicOCSPResponse>();
	/**
	 * Add an OCSP response: a BouncyCastle ASN.1 object of a BasicOCSPResponse, or of a full
	 * OCSPResponse whose basic response is taken.
	 */
	public void addOCSP(Object ocsp) {
		DERObject object = ((DEREncodable) ocsp).getDERObject();
		ASN1Sequence seq = ASN1Sequence.getInstance(object);
		if (seq.size() == 2 && !(seq.getObjectAt(0) instanceof ASN1Sequence)) {
			// OCSPResponse ::= SEQUENCE { responseStatus ENUMERATED, responseBytes [0] }
			ResponseBytes bytes = OCSPResponse.getInstance(seq).getResponseBytes();
			if (bytes == null || !OCSPObjectIdentifiers.id_pkix_ocsp_basic.equals(bytes.getResponseType())) {
				throw new IllegalArgumentException("OCSP response holds no basic response"); //$NON-NLS-1$
			}
			try {
				object = org.bouncycastle.asn1.ASN1Object.fromByteArray(bytes.getResponse().getOctets());
			} catch (java.io.IOException e) {
				throw new IllegalArgumentException("bad basic OCSP response", e); //$NON-NLS-1$
			}
		}
		ocsps.add(BasicOCSPResponse.getInstance(object));
	}

	@Override
	public org.bouncycastle.asn1.esf.RevocationValues toASN1() {
		return new org.bouncycastle.asn1.esf.RevocationValues(null, ocsps.isEmpty() ? null : ocsps
				.toArray(new BasicOCSPResponse[ocsps.size()]), null);
	}
}
