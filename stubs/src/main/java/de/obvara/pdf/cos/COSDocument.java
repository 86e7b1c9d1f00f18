// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cos;

import de.obvara.pdf.st.STDocument;

/**
 * The object layer of a PDF document, which PDFBox keeps; it leads to the storage layer.
 */
public class COSDocument {

	private final STDocument stDocument;

	public COSDocument(org.apache.pdfbox.pdmodel.PDDocument pdfbox, Runnable changed) {
		this.stDocument = new STDocument(pdfbox, changed);
	}

	public STDocument stGetDoc() {
		return stDocument;
	}
}
