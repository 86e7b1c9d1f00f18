// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.font;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * A font of a PDF document, handed on to a PDFBox font; the document is the one the font is used
 * in (null when unknown), into which its file can be embedded.
 */
public class PDFont {

	private org.apache.pdfbox.pdmodel.font.PDFont pdfbox;

	private final PDDocument doc;

	public PDFont(org.apache.pdfbox.pdmodel.font.PDFont pdfbox, PDDocument doc) {
		this.pdfbox = pdfbox;
		this.doc = doc;
	}

	public PDDocument getDoc() {
		return doc;
	}

	public String getName() {
		return pdfbox.getName();
	}

	public org.apache.pdfbox.pdmodel.font.PDFont getPDFBoxFont() {
		return pdfbox;
	}

	public void setPDFBoxFont(org.apache.pdfbox.pdmodel.font.PDFont pdfbox) {
		this.pdfbox = pdfbox;
	}
}
