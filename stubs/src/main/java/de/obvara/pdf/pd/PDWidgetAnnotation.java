// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;

/**
 * The widget annotation of a form field.
 */
public class PDWidgetAnnotation extends PDAnnotation {

	private final PDAcroFormField field;

	PDWidgetAnnotation(PDAcroFormField field, PDAnnotationWidget widget) {
		super(widget);
		this.field = field;
	}

	public PDAcroFormField getAcroFormField() {
		return field;
	}

	/**
	 * Is the widget shown with a size on its page?
	 */
	public boolean isVisible() {
		org.apache.pdfbox.pdmodel.common.PDRectangle r = getPDFBoxAnnotation().getRectangle();
		return r != null && r.getWidth() > 0 && r.getHeight() > 0 && !isHidden() && !isNoView();
	}

	/**
	 * Make form the normal appearance of the widget; null drops the appearance.
	 */
	public void setAppearance(PDForm form) {
		PDAppearanceDictionary appearance = null;
		if (form != null) {
			appearance = new PDAppearanceDictionary();
			appearance.setNormalAppearance(form.getPDFBoxAppearance());
		}
		getPDFBoxAnnotation().setAppearance(appearance);
		field.getDoc().setDirty();
	}
}
