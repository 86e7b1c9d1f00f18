// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1Wrapper;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;

/**
 * One recipient of an enveloped data.
 */
public class RecipientInfo extends ASN1Wrapper {

	private final org.bouncycastle.asn1.cms.RecipientInfo info;

	public RecipientInfo(org.bouncycastle.asn1.cms.RecipientInfo info) {
		this.info = info;
	}

	/**
	 * The issuer and serial number of the recipient's certificate, or null if the recipient is
	 * not named that way (no key transport recipient, or named by subject key identifier).
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		DEREncodable recipient = info.getInfo();
		if (!(recipient instanceof KeyTransRecipientInfo)) {
			return null;
		}
		RecipientIdentifier rid = ((KeyTransRecipientInfo) recipient).getRecipientIdentifier();
		if (rid.isTagged()) {
			return null;
		}
		return new IssuerAndSerialNumber(org.bouncycastle.asn1.cms.IssuerAndSerialNumber
				.getInstance(rid.getId()));
	}

	@Override
	public DEREncodable toASN1() {
		return info;
	}
}
