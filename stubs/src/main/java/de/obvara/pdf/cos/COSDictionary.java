// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cos;

/**
 * A PDF dictionary.
 */
public class COSDictionary extends COSObject {

	public COSDictionary(org.apache.pdfbox.cos.COSDictionary dictionary) {
		super(dictionary);
	}

	/**
	 * The entry of the key, references followed; the null object if there is none.
	 */
	public COSObject get(COSName key) {
		return create(getPDFBoxObject().getDictionaryObject(key.stringValue()));
	}

	@Override
	public org.apache.pdfbox.cos.COSDictionary getPDFBoxObject() {
		return (org.apache.pdfbox.cos.COSDictionary) super.getPDFBoxObject();
	}
}
