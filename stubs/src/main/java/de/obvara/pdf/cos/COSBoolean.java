// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cos;

/**
 * A PDF boolean.
 */
public class COSBoolean extends COSObject {

	public COSBoolean(org.apache.pdfbox.cos.COSBoolean value) {
		super(value);
	}

	@Override
	public COSBoolean asBoolean() {
		return this;
	}

	public boolean booleanValue() {
		return ((org.apache.pdfbox.cos.COSBoolean) getPDFBoxObject()).getValue();
	}
}
