// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import de.obvara.pdf.cds.CDSRectangle;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

/**
 * An annotation of a page, handed on to a PDFBox annotation.
 */
public class PDAnnotation {

	public static final PDMeta META = new PDMeta(null, cos -> {
		try {
			return new PDAnnotation(org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation.createAnnotation(cos
					.getPDFBoxObject()));
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	});

	private final org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation pdfbox;

	protected PDAnnotation(org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation pdfbox) {
		this.pdfbox = pdfbox;
	}

	public float getBorderStyleWidth() {
		if (pdfbox instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget) {
			PDBorderStyleDictionary bs = ((org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget) pdfbox)
					.getBorderStyle();
			return bs == null ? 1 : bs.getWidth();
		}
		return 0;
	}

	public org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation getPDFBoxAnnotation() {
		return pdfbox;
	}

	/**
	 * The rectangle of the annotation on its page, in PDF user space.
	 */
	public CDSRectangle getRectangle() {
		org.apache.pdfbox.pdmodel.common.PDRectangle r = pdfbox.getRectangle();
		if (r == null) {
			return new CDSRectangle(0, 0, 0, 0);
		}
		return new CDSRectangle(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY());
	}

	/**
	 * Is it the widget of a form field?
	 */
	public boolean isWidgetAnnotation() {
		return false;
	}

	/**
	 * Make form the normal appearance of the annotation; null drops the appearance.
	 */
	public void setAppearance(PDForm form) {
		PDAppearanceDictionary appearance = null;
		if (form != null) {
			appearance = new PDAppearanceDictionary();
			appearance.setNormalAppearance(form.getPDFBoxAppearance());
		}
		pdfbox.setAppearance(appearance);
	}

	/**
	 * The flags of the annotation; setting one changes the annotation.
	 */
	public PDAnnotationFlags getFlags() {
		return new PDAnnotationFlags(pdfbox);
	}

	public boolean isHidden() {
		return pdfbox.isHidden();
	}

	public boolean isNoView() {
		return pdfbox.isNoView();
	}

	public boolean isPrint() {
		return pdfbox.isPrinted();
	}
}
