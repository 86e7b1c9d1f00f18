// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

/**
 * A form XObject used as the appearance of an annotation.
 */
public class PDForm {

	private final PDAppearanceStream pdfbox;

	public PDForm(PDAppearanceStream pdfbox) {
		this.pdfbox = pdfbox;
	}

	public PDAppearanceStream getPDFBoxAppearance() {
		return pdfbox;
	}
}
