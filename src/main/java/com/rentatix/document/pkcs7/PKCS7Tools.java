package com.rentatix.document.pkcs7;

import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;

/**
 * Maps data that is itself a PKCS#7 / CMS structure to its usual file extension: signed data
 * that carries its content "p7m", detached signed data "p7s", enveloped data "p7m". Anything
 * else gives <code>null</code>, so the caller can guess further.
 */
public class PKCS7Tools {

	private static final String EXTENSION_MIME = "p7m"; //$NON-NLS-1$

	private static final String EXTENSION_SIGNATURE = "p7s"; //$NON-NLS-1$

	public static String getFileExtension(byte[] data) {
		if (data == null) {
			return null;
		}
		return getFileExtension(new ByteArrayInputStream(data), data.length);
	}

	/**
	 * Reads the locator's content; a locator that cannot be opened throws.
	 */
	public static String getFileExtension(ILocator locator) throws IOException {
		InputStream in = locator.getInputStream();
		try {
			return getFileExtension(in, Integer.MAX_VALUE);
		} finally {
			StreamTools.close(in);
		}
	}

	/**
	 * Only the first ASN.1 object of the stream is read; data that is no CMS ContentInfo of a
	 * known type gives <code>null</code>.
	 */
	private static String getFileExtension(InputStream in, int limit) {
		DERObject object;
		try {
			object = new ASN1InputStream(in, limit).readObject();
		} catch (IOException e) {
			// not ASN.1
			return null;
		} catch (RuntimeException e) {
			// not ASN.1
			return null;
		}
		if (object == null) {
			return null;
		}
		try {
			ContentInfo contentInfo = ContentInfo.getInstance(object);
			if (CMSObjectIdentifiers.envelopedData.equals(contentInfo.getContentType())) {
				return EXTENSION_MIME;
			}
			if (CMSObjectIdentifiers.signedData.equals(contentInfo.getContentType())) {
				SignedData signedData = SignedData.getInstance(contentInfo.getContent());
				if (signedData.getEncapContentInfo().getContent() != null) {
					return EXTENSION_MIME;
				}
				return EXTENSION_SIGNATURE;
			}
		} catch (RuntimeException e) {
			// ASN.1, but no ContentInfo
		}
		return null;
	}
}
