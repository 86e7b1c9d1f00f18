// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.verification;

import de.obvara.asn1.cms.CMS;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDSignature;
import de.obvara.security.method.pkcs7.verification.PKCS7Signature;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureEntry;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.ILocator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * One signature of a PDF document: the CMS object of a signature field, over the byte ranges of
 * the revision it signs.
 */
public class PDFSignatureEntry extends PKCS7SignatureEntry {

	static PDFSignatureEntry create(PDFSignatureContainer container, PDSignature signature) throws IOException {
		byte[] contents = signature.getContents();
		byte[] signed = signature.getSignedContent();
		PKCS7SignatureContainer pkcs7 = new PKCS7SignatureContainer(new PKCS7Signature(CMS
				.createFromInputStream(new ByteArrayInputStream(contents))));
		pkcs7.setSignedDataLocator(new ByteArrayLocator(signed, "revision", "pdf")); //$NON-NLS-1$ //$NON-NLS-2$
		CMSSignedData signedData;
		try {
			// a document timestamp (ETSI.RFC3161) signs its TSTInfo, whose imprint is over the byte ranges
			signedData = isTimestamp(signature) ? new CMSSignedData(contents) : new CMSSignedData(
					new CMSProcessableByteArray(signed), contents);
		} catch (CMSException e) {
			throw new IOException(e.getMessage(), e);
		}
		SignerInformation signer = (SignerInformation) signedData.getSignerInfos().getSigners().iterator().next();
		return new PDFSignatureEntry(container, pkcs7, signedData, signer, signature, signed);
	}

	public static boolean isTimestamp(PDSignature signature) {
		return "ETSI.RFC3161".equals(signature.getPDFBoxSignature().getSubFilter()); //$NON-NLS-1$
	}

	private final PDFSignatureContainer pdfContainer;

	private final PDSignature pdSignature;

	private final byte[] signedContent;

	private final CMSSignedData signedData;

	protected PDFSignatureEntry(PDFSignatureContainer pdfContainer, PKCS7SignatureContainer container,
			CMSSignedData signedData, SignerInformation signer, PDSignature pdSignature, byte[] signedContent) {
		super(container, signedData, signer);
		this.pdfContainer = pdfContainer;
		this.pdSignature = pdSignature;
		this.signedContent = signedContent;
		this.signedData = signedData;
	}

	public PDDocument getDoc() {
		return pdfContainer.getDoc();
	}

	/**
	 * The signature value of the field.
	 */
	@Override
	public Object getImpl() {
		return pdSignature;
	}

	public PDSignature getPDSignature() {
		return pdSignature;
	}

	/**
	 * The length of the revision signed: the end of the last byte range.
	 */
	public long getRevisionLength() {
		int[] range = pdSignature.getByteRange();
		return (long) range[range.length - 2] + range[range.length - 1];
	}

	@Override
	public ISignatureContainer getSignatureContainer() {
		return pdfContainer;
	}

	public byte[] getSignedContent() {
		return signedContent;
	}

	/**
	 * The data the CMS signature covers: the TSTInfo of a document timestamp, else the signed
	 * content.
	 */
	public byte[] getSignedData() {
		return isTimestamp(pdSignature) ? (byte[]) signedData.getSignedContent().getContent()
				: signedContent;
	}

	@Override
	public ILocator getSignedDocument() {
		int[] range = pdSignature.getByteRange();
		byte[] bytes = getDoc().getBytes();
		if (bytes == null || range.length < 4) {
			return null;
		}
		byte[] revision = java.util.Arrays.copyOf(bytes, (int) Math.min(bytes.length, getRevisionLength()));
		return new ByteArrayLocator(revision, "signed", "pdf"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public Date getSigningTime() {
		Date date = super.getSigningTime();
		if (date == null && pdSignature.getSignDate() != null) {
			date = pdSignature.getSignDate().getTime();
		}
		return date;
	}
}
