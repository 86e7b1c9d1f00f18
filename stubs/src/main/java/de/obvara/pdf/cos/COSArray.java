// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.pdfbox.cos.COSBase;

/**
 * A PDF array; its elements with references followed.
 */
public class COSArray extends COSObject implements Iterable<COSObject> {

	public COSArray(org.apache.pdfbox.cos.COSArray array) {
		super(array);
	}

	@Override
	public Iterator<COSObject> iterator() {
		List<COSObject> elements = new ArrayList<COSObject>();
		for (COSBase element : (org.apache.pdfbox.cos.COSArray) getPDFBoxObject()) {
			elements.add(create(element));
		}
		return elements.iterator();
	}
}
