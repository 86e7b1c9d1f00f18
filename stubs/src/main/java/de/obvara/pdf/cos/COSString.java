// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cos;

/**
 * A PDF string.
 */
public class COSString extends COSObject {

	public COSString(org.apache.pdfbox.cos.COSString value) {
		super(value);
	}

	public String stringValue() {
		return ((org.apache.pdfbox.cos.COSString) getPDFBoxObject()).getString();
	}
}
