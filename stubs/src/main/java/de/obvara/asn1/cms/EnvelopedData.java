// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1Wrapper;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;

/**
 * CMS EnvelopedData (RFC 5652, 6.1).
 */
public class EnvelopedData extends ASN1Wrapper {

	private final org.bouncycastle.asn1.cms.EnvelopedData envelopedData;

	private RecipientInfos recipientInfos;

	public EnvelopedData(org.bouncycastle.asn1.cms.EnvelopedData envelopedData) {
		this.envelopedData = envelopedData;
	}

	/**
	 * The recipients of the content encryption key.
	 */
	public synchronized RecipientInfos getRecipientInfos() {
		if (recipientInfos == null) {
			recipientInfos = new RecipientInfos(envelopedData.getRecipientInfos());
		}
		return recipientInfos;
	}

	/**
	 * The enveloped data with the recipients as they are now.
	 */
	@Override
	public synchronized DEREncodable toASN1() {
		if (recipientInfos == null) {
			return envelopedData;
		}
		return new org.bouncycastle.asn1.cms.EnvelopedData(envelopedData.getOriginatorInfo(),
				(ASN1Set) recipientInfos.toASN1(), envelopedData.getEncryptedContentInfo(),
				envelopedData.getUnprotectedAttrs());
	}
}
