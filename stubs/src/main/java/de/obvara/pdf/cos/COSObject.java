// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cos;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.pdmodel.common.COSObjectable;

/**
 * A PDF object, handed on to a PDFBox object; a missing entry is the null object.
 */
public class COSObject {

	/**
	 * The object of the type that fits the PDFBox object (references followed).
	 */
	public static COSObject create(COSBase base) {
		if (base instanceof org.apache.pdfbox.cos.COSObject) {
			base = ((org.apache.pdfbox.cos.COSObject) base).getObject();
		}
		if (base instanceof org.apache.pdfbox.cos.COSDictionary) {
			return new COSDictionary((org.apache.pdfbox.cos.COSDictionary) base);
		}
		if (base instanceof org.apache.pdfbox.cos.COSArray) {
			return new COSArray((org.apache.pdfbox.cos.COSArray) base);
		}
		if (base instanceof org.apache.pdfbox.cos.COSBoolean) {
			return new COSBoolean((org.apache.pdfbox.cos.COSBoolean) base);
		}
		if (base instanceof org.apache.pdfbox.cos.COSString) {
			return new COSString((org.apache.pdfbox.cos.COSString) base);
		}
		return new COSObject(base == null ? COSNull.NULL : base);
	}

	private final COSBase base;

	protected COSObject(COSBase base) {
		this.base = base;
	}

	/**
	 * @return This as a boolean, or <code>null</code> if it is none
	 */
	public COSBoolean asBoolean() {
		return null;
	}

	public COSBase getPDFBoxObject() {
		return base;
	}

	public boolean isNull() {
		return base == COSNull.NULL;
	}

	/**
	 * Is it the PDF object of the PDFBox object?
	 */
	public boolean isObject(COSObjectable object) {
		return object != null && object.getCOSObject() == base;
	}
}
