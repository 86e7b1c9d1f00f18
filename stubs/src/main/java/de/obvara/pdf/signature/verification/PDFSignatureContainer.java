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
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The signatures of a PDF document: one entry for each signed signature field, in the order of
 * the revisions they sign. A document has one container as long as it is not read again, so the
 * states kept with the container and its entries are found again.
 */
public class PDFSignatureContainer implements ISignatureContainer {

	private static final Map<PDDocument, PDFSignatureContainer> CONTAINERS = new WeakHashMap<PDDocument, PDFSignatureContainer>();

	/**
	 * The container of the document's signatures (empty for a document without signatures).
	 */
	public static PDFSignatureContainer createSignatureContainer(PDDocument document) {
		synchronized (CONTAINERS) {
			PDFSignatureContainer container = CONTAINERS.get(document);
			if (container == null || container.read != document.getPDFBoxDocument()) {
				container = new PDFSignatureContainer(document);
				CONTAINERS.put(document, container);
			}
			return container;
		}
	}

	/**
	 * the document as it was read when the container was made
	 */
	private final org.apache.pdfbox.pdmodel.PDDocument read;

	private final AttributeMap attributes = new AttributeMap();

	private final PDDocument document;

	private ILocator locator;

	private List<PDFSignatureEntry> entries;

	protected PDFSignatureContainer(PDDocument document) {
		this.document = document;
		this.read = document.getPDFBoxDocument();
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

	/**
	 * The locator set, else that of the document, which holds the signatures.
	 */
	public ILocator getLocator() {
		return locator == null ? document.getLocator() : locator;
	}

	/**
	 * The signatures, in the order of the revisions they sign.
	 */
	public synchronized List<PDFSignatureEntry> getSignatureEntries() throws IOException {
		if (entries == null) {
			entries = new ArrayList<PDFSignatureEntry>();
			PDAcroForm form = document.getAcroForm();
			for (PDAFSignatureField field : form == null ? new ArrayList<PDAFSignatureField>() : form
					.getSignatureFields()) {
				PDSignature signature = field.getSignature();
				if (signature != null) {
					entries.add(PDFSignatureEntry.create(this, signature));
				}
			}
			entries.sort((a, b) -> Long.compare(a.getRevisionLength(), b.getRevisionLength()));
		}
		return entries;
	}

	/**
	 * The entry of the signature, or null if it is not one of this container's.
	 */
	public PDFSignatureEntry getSignatureEntry(PDSignature signature) {
		try {
			for (PDFSignatureEntry entry : getSignatureEntries()) {
				if (signature != null && entry.getPDSignature().getAcroFormField().equals(signature.getAcroFormField())) {
					return entry;
				}
			}
		} catch (IOException e) {
			// no entry
		}
		return null;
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
