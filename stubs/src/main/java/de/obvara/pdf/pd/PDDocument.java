// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import de.obvara.pdf.cos.COSDocument;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.Loader;

/**
 * A PDF document, handed on to an Apache PDFBox document.
 */
public class PDDocument {

	/**
	 * A new document without pages.
	 */
	public static PDDocument createNew() {
		return new PDDocument(new org.apache.pdfbox.pdmodel.PDDocument());
	}

	/**
	 * The document read from the locator's stream.
	 */
	public static PDDocument createFromLocator(ILocator locator) throws IOException {
		InputStream is = locator.getInputStream();
		try {
			return load(is);
		} finally {
			is.close();
		}
	}

	/**
	 * The document read from the stream, which is read whole and left open.
	 */
	public static PDDocument load(InputStream is) throws IOException {
		return new PDDocument(Loader.loadPDF(is.readAllBytes()));
	}

	private final org.apache.pdfbox.pdmodel.PDDocument pdfbox;

	private COSDocument cosDocument;

	protected PDDocument(org.apache.pdfbox.pdmodel.PDDocument pdfbox) {
		this.pdfbox = pdfbox;
	}

	/**
	 * Append page at the end of the document.
	 */
	public void addPage(PDPage page) {
		pdfbox.addPage(page.getPDFBoxPage());
	}

	public synchronized COSDocument cosGetDoc() {
		if (cosDocument == null) {
			cosDocument = new COSDocument(pdfbox);
		}
		return cosDocument;
	}

	public void close() throws IOException {
		pdfbox.close();
	}

	public int getPageCount() {
		return pdfbox.getNumberOfPages();
	}

	/**
	 * The page at the zero based index.
	 */
	public PDPage getPageAt(int index) {
		return new PDPage(pdfbox.getPage(index));
	}

	/**
	 * The PDFBox document this one hands on to, for rendering.
	 */
	public org.apache.pdfbox.pdmodel.PDDocument getPDFBoxDocument() {
		return pdfbox;
	}

	public boolean isEncrypted() {
		return pdfbox.isEncrypted();
	}

	/**
	 * Does the document hold a signature?
	 */
	public boolean isSigned() {
		return !pdfbox.getSignatureDictionaries().isEmpty();
	}

	/**
	 * Write the whole document to the stream, which is left open.
	 */
	public void save(OutputStream os) throws IOException {
		pdfbox.save(os);
	}
}
