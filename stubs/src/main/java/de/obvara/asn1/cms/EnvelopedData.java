// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1Wrapper;

import org.bouncycastle.asn1.DEREncodable;

/**
 * CMS EnvelopedData (RFC 5652, 6.1).
 */
public class EnvelopedData extends ASN1Wrapper {

	private final org.bouncycastle.asn1.cms.EnvelopedData envelopedData;

	public EnvelopedData(org.bouncycastle.asn1.cms.EnvelopedData envelopedData) {
		this.envelopedData = envelopedData;
	}

	/**
	 * The recipients of the content encryption key.
	 */
	public RecipientInfos getRecipientInfos() {
		return new RecipientInfos(envelopedData.getRecipientInfos());
	}

	@Override
	public DEREncodable toASN1() {
		return envelopedData;
	}
}
