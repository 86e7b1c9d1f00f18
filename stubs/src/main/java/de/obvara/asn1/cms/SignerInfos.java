// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1Wrapper;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Set;

/**
 * The SET OF SignerInfo of a signed data, changeable.
 */
public class SignerInfos extends ASN1Wrapper {

	private final List<SignerInfo> infos = new ArrayList<SignerInfo>();

	/**
	 * @param set
	 *            the parsed set, may be null for none
	 */
	public SignerInfos(ASN1Set set) {
		if (set != null) {
			for (int i = 0; i < set.size(); i++) {
				infos.add(new SignerInfo(org.bouncycastle.asn1.cms.SignerInfo.getInstance(set
						.getObjectAt(i))));
			}
		}
	}

	public void add(SignerInfo info) {
		infos.add(info);
	}

	public SignerInfo get(int index) {
		return infos.get(index);
	}

	public int size() {
		return infos.size();
	}

	@Override
	public ASN1Set toASN1() {
		return SignedData.toSet(infos);
	}
}
