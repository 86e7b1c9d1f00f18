// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import de.obvara.pdf.cds.CDSMatrix;
import de.obvara.pdf.cds.CDSRectangle;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

/**
 * A form XObject used as the appearance of an annotation.
 */
public class PDForm {

	/**
	 * Makes new, empty forms (with resources, without a bounding box).
	 */
	public static final PDMeta META = new PDMeta(() -> {
		PDAppearanceStream stream = new PDAppearanceStream(new COSStream());
		stream.setResources(new PDResources());
		return new PDForm(stream);
	});

	private final PDAppearanceStream pdfbox;

	public PDForm(PDAppearanceStream pdfbox) {
		this.pdfbox = pdfbox;
	}

	/**
	 * The bounding box (/BBox), empty at the origin when the form has none.
	 */
	public CDSRectangle getBoundingBox() {
		PDRectangle box = pdfbox.getBBox();
		if (box == null) {
			return new CDSRectangle(0, 0, 0, 0);
		}
		return new CDSRectangle(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
	}

	/**
	 * The form with its content, to be drawn.
	 */
	public PDFormXObject getContentStream() {
		return pdfbox;
	}

	/**
	 * The form's matrix (/Matrix), or null when it has none.
	 */
	public CDSMatrix getMatrix() {
		if (pdfbox.getCOSObject().getCOSArray(COSName.MATRIX) == null) {
			return null;
		}
		return new CDSMatrix(pdfbox.getMatrix().createAffineTransform());
	}

	public PDAppearanceStream getPDFBoxAppearance() {
		return pdfbox;
	}

	public PDResources getResources() {
		return pdfbox.getResources();
	}

	public void setBoundingBox(CDSRectangle rect) {
		pdfbox.setBBox(new PDRectangle(rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getWidth(), rect.getHeight()));
	}
}
