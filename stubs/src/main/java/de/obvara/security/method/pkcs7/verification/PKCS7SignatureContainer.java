// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.verification;

import de.obvara.asn1.cms.CMS;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorSupport;

import de.obvara.security.signature.ISignatureEntry;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * The signature container of a PKCS#7 signed data: a {@link PKCS7Signature}, the locator it
 * lives in and the locator of the signed data (the document, for a detached signature). Until a
 * locator is set, the locator gives the current encoding of the signed data.
 */
public class PKCS7SignatureContainer implements ISignatureContainer {

	/**
	 * Read the PKCS#7 signature container at the locator, for a signed document; an RFC 3161
	 * token gives a {@link PKCS7TimestampContainer}.
	 * 
	 * @param document
	 *            the signed document (its locator is the signed data of a detached signature)
	 * @return the container, or null if the locator holds no signed data
	 */
	public static PKCS7SignatureContainer getSignatureContainer(ILocatorSupport document,
			ILocator locator) throws IOException {
		CMS cms = CMS.createFromLocator(locator);
		if (!cms.isSignedData()) {
			return null;
		}
		PKCS7SignatureContainer container = PKCS7TimestampContainer.OID_TSTINFO.equals(cms.getSignedData()
				.getEncapContentInfo().getContentType().getId()) ? new PKCS7TimestampContainer(new PKCS7Signature(cms))
				: new PKCS7SignatureContainer(new PKCS7Signature(cms));
		container.setLocator(locator);
		if (document != null) {
			container.setSignedDataLocator(document.getLocator());
		}
		return container;
	}

	private final AttributeMap attributes = new AttributeMap();

	private final PKCS7Signature signature;

	private List<ISignatureEntry> entries;

	private ILocator locator;

	private ILocator signedDataLocator;

	public PKCS7SignatureContainer(PKCS7Signature signature) {
		this.signature = signature;
	}

	public Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	public CMS getCms() {
		return signature.getCMS();
	}

	/**
	 * The locator of the container; when none is set, a locator on the current encoding.
	 */
	public ILocator getLocator() {
		if (locator != null) {
			return locator;
		}
		try {
			return new ByteArrayLocator(getCms().derEncoded(), "signature", "p7s"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public PKCS7Signature getPKCS7Signature() {
		return signature;
	}

	/**
	 * The locator of the signed content: the enclosed content, or the one set.
	 */
	public ILocator getSignedDataLocator() {
		if (signature.hasSignedContent()) {
			return new ByteArrayLocator(signature.getSignedContent(), "content", "bin"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return signedDataLocator;
	}

	/**
	 * The signatures of the container, read with the signed data (the document, for a detached
	 * signature) as content.
	 * 
	 * @throws IOException
	 *             if the signed data or the content cannot be read
	 */
	public synchronized List<ISignatureEntry> getSignatureEntries() throws IOException {
		if (entries != null) {
			return entries;
		}
		CMSSignedData signedData;
		try {
			byte[] encoded = getCms().derEncoded();
			ILocator content = getSignedDataLocator();
			if (signature.hasSignedContent() || content == null) {
				signedData = new CMSSignedData(encoded);
			} else {
				InputStream in = content.getInputStream();
				try {
					signedData = new CMSSignedData(new CMSProcessableByteArray(StreamTools.toByteArray(in)), encoded);
				} finally {
					in.close();
				}
			}
		} catch (CMSException e) {
			throw new IOException(e.getMessage(), e);
		}
		entries = new ArrayList<ISignatureEntry>();
		for (Object signer : signedData.getSignerInfos().getSigners()) {
			entries.add(new PKCS7SignatureEntry(this, signedData, (SignerInformation) signer));
		}
		return entries;
	}

	public int getSize() {
		return signature.getSignerInfos().size();
	}

	/**
	 * Whether the signature is kept apart from the data it signs.
	 */
	public boolean isDetached() {
		return !signature.hasSignedContent();
	}

	public Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	public Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}

	public void setLocator(ILocator locator) {
		this.locator = locator;
	}

	public void setSignedDataLocator(ILocator signedDataLocator) {
		this.signedDataLocator = signedDataLocator;
	}

	public Object getImpl() {
		return getCms();
	}
}
