// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.cms;

import de.obvara.asn1.basic.ASN1Factory;
import de.obvara.asn1.basic.ASN1Wrapper;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;

/**
 * A CMS (PKCS#7) ContentInfo (RFC 5652): signed data, enveloped data or any other content. The
 * signed data is kept as a changeable {@link SignedData}; the encoding is built from it.
 */
public class CMS extends ASN1Wrapper {

	public static final ASN1Factory FACTORY = new ASN1Factory() {
		@Override
		protected Object basicCreate(DERObject object) {
			return new CMS(ContentInfo.getInstance(object));
		}
	};

	/**
	 * Read a CMS object from the locator.
	 */
	public static CMS createFromLocator(ILocator locator) throws IOException {
		InputStream in = locator.getInputStream();
		try {
			return createFromInputStream(in);
		} finally {
			StreamTools.close(in);
		}
	}

	/**
	 * Read a CMS object (BER or DER) from the stream; the stream is not closed.
	 */
	public static CMS createFromInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		StreamTools.copyStream(in, false, buffer, false);
		DERObject object;
		try {
			object = new ASN1InputStream(buffer.toByteArray()).readObject();
		} catch (RuntimeException e) {
			throw new IOException("no CMS data: " + e.getMessage(), e); //$NON-NLS-1$
		}
		if (object == null) {
			throw new IOException("no CMS data"); //$NON-NLS-1$
		}
		try {
			return new CMS(ContentInfo.getInstance(object));
		} catch (RuntimeException e) {
			throw new IOException("no CMS data: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	private final ContentInfo contentInfo;

	private SignedData signedData;

	private EnvelopedData envelopedData;

	public CMS(ContentInfo contentInfo) {
		this.contentInfo = contentInfo;
	}

	public CMS(SignedData signedData) {
		this.contentInfo = null;
		this.signedData = signedData;
	}

	/**
	 * The content type OID, e.g. "1.2.840.113549.1.7.2" for signed data.
	 */
	public String getContentType() {
		if (contentInfo == null) {
			return CMSObjectIdentifiers.signedData.getId();
		}
		return contentInfo.getContentType().getId();
	}

	/**
	 * The enveloped data, or null if this is no enveloped data.
	 */
	public synchronized EnvelopedData getEnvelopedData() {
		if (envelopedData == null && isEnvelopedData()) {
			envelopedData = new EnvelopedData(org.bouncycastle.asn1.cms.EnvelopedData
					.getInstance(contentInfo.getContent()));
		}
		return envelopedData;
	}

	/**
	 * The signed data, or null if this is no signed data. Changes to it change this object.
	 */
	public synchronized SignedData getSignedData() {
		if (signedData == null && isSignedData()) {
			signedData = new SignedData(org.bouncycastle.asn1.cms.SignedData.getInstance(contentInfo
					.getContent()));
		}
		return signedData;
	}

	public boolean isEnvelopedData() {
		return CMSObjectIdentifiers.envelopedData.getId().equals(getContentType());
	}

	public boolean isSignedData() {
		return CMSObjectIdentifiers.signedData.getId().equals(getContentType());
	}

	@Override
	public synchronized DEREncodable toASN1() {
		if (signedData != null) {
			return new ContentInfo(CMSObjectIdentifiers.signedData, signedData.toASN1());
		}
		if (envelopedData != null) {
			return new ContentInfo(CMSObjectIdentifiers.envelopedData, envelopedData.toASN1());
		}
		return contentInfo;
	}

	/**
	 * Write the DER encoding to the stream; the stream is not closed.
	 */
	public void writeOn(OutputStream out) throws IOException {
		out.write(derEncoded());
		out.flush();
	}
}
