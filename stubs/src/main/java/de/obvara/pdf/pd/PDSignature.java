// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * The signature value (/V) of a signature field: the CMS object and the byte range it signs.
 */
public class PDSignature {

	private final PDAFSignatureField field;

	private final org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature pdfbox;

	PDSignature(PDAFSignatureField field, org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature pdfbox) {
		this.field = field;
		this.pdfbox = pdfbox;
	}

	public PDAFSignatureField getAcroFormField() {
		return field;
	}

	public int[] getByteRange() {
		return pdfbox.getByteRange();
	}

	/**
	 * The CMS object of the signature (its /Contents without the padding).
	 */
	public byte[] getContents() {
		return pdfbox.getContents();
	}

	public PDDocument getDoc() {
		return field.getDoc();
	}

	public String getName() {
		return pdfbox.getName();
	}

	public org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature getPDFBoxSignature() {
		return pdfbox;
	}

	public String getReason() {
		return pdfbox.getReason();
	}

	public Calendar getSignDate() {
		return pdfbox.getSignDate();
	}

	/**
	 * The bytes the signature covers, read from the document as it was read, as far as they reach
	 * (a document written whole after signing can end before the byte range).
	 */
	public byte[] getSignedContent() throws IOException {
		byte[] bytes = getDoc().getBytes();
		if (bytes == null) {
			throw new IOException("the document is changed"); //$NON-NLS-1$
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		int[] range = getByteRange();
		for (int i = 0; i + 1 < range.length; i += 2) {
			int start = Math.min(range[i], bytes.length);
			content.write(bytes, start, Math.min(range[i + 1], bytes.length - start));
		}
		return content.toByteArray();
	}
}
