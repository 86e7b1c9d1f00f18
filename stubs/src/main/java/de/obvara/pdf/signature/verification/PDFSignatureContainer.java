// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.verification;

import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDAcroForm;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDSignature;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The signatures of a PDF document: one entry for each signed signature field, in the order of
 * the revisions they sign.
 */
public class PDFSignatureContainer implements ISignatureContainer {

	/**
	 * The container of the document's signatures, or null if it has none.
	 */
	public static PDFSignatureContainer createSignatureContainer(PDDocument document) {
		PDAcroForm form = document.getAcroForm();
		if (form == null || !form.isSigned()) {
			return null;
		}
		return new PDFSignatureContainer(document);
	}

	private final AttributeMap attributes = new AttributeMap();

	private final PDDocument document;

	private ILocator locator;

	private List<PDFSignatureEntry> entries;

	protected PDFSignatureContainer(PDDocument document) {
		this.document = document;
	}

	public Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	/**
	 * The PDF document the signatures are in.
	 */
	public Object getImpl() {
		return document;
	}

	public PDDocument getDoc() {
		return document;
	}

	public ILocator getLocator() {
		return locator;
	}

	/**
	 * The signatures, in the order of the revisions they sign.
	 */
	public synchronized List<PDFSignatureEntry> getSignatureEntries() throws IOException {
		if (entries == null) {
			entries = new ArrayList<PDFSignatureEntry>();
			for (PDAFSignatureField field : document.getAcroForm().getSignatureFields()) {
				PDSignature signature = field.getSignature();
				if (signature != null) {
					entries.add(PDFSignatureEntry.create(this, signature));
				}
			}
			entries.sort((a, b) -> Long.compare(a.getRevisionLength(), b.getRevisionLength()));
		}
		return entries;
	}

	public int getSize() {
		try {
			return getSignatureEntries().size();
		} catch (IOException e) {
			return 0;
		}
	}

	public boolean isDetached() {
		return false;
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
}
