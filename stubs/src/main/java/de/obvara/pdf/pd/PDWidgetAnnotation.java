// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;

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

	@Override
	public boolean isWidgetAnnotation() {
		return true;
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
	@Override
	public void setAppearance(PDForm form) {
		super.setAppearance(form);
		field.getDoc().setDirty();
	}
}
