// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1Wrapper;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERSet;

/**
 * The SET OF RecipientInfo of an enveloped data.
 */
public class RecipientInfos extends ASN1Wrapper {

	private ASN1Set set;

	public RecipientInfos(ASN1Set set) {
		this.set = set;
	}

	/**
	 * Append a recipient.
	 */
	public void add(RecipientInfo info) {
		ASN1EncodableVector infos = new ASN1EncodableVector();
		for (int i = 0; i < set.size(); i++) {
			infos.add(set.getObjectAt(i));
		}
		infos.add(info.toASN1());
		set = new DERSet(infos);
	}

	public RecipientInfo get(int index) {
		return new RecipientInfo(org.bouncycastle.asn1.cms.RecipientInfo.getInstance(set
				.getObjectAt(index)));
	}

	public int size() {
		return set.size();
	}

	@Override
	public DEREncodable toASN1() {
		return set;
	}
}
