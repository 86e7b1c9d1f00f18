// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.design;

import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.pdf.design.widget.IFieldReference;

import java.awt.geom.Point2D;

/**
 * Common part of field references: position and size are read from the widget of the field.
 */
public abstract class CommonAnnotationReference implements IFieldReference {

	public PDAnnotation getAnnotation() {
		PDAcroFormField field = getField();
		if (field == null || field.getAnnotations().isEmpty()) {
			return null;
		}
		return field.getAnnotations().get(0);
	}

	public Point2D getPosition() {
		PDAnnotation annotation = getAnnotation();
		if (annotation == null) {
			return null;
		}
		float pageHeight = ((PDWidgetAnnotation) annotation).getPDFBoxAnnotation().getPage() == null ? 0
				: ((PDWidgetAnnotation) annotation).getPDFBoxAnnotation().getPage().getMediaBox().getHeight();
		return new Point2D.Double(annotation.getRectangle().getLowerLeftX(), pageHeight
				- annotation.getRectangle().getUpperRightY());
	}

	public Point2D getSize() {
		PDAnnotation annotation = getAnnotation();
		if (annotation == null) {
			return null;
		}
		return new Point2D.Double(annotation.getRectangle().getWidth(), annotation.getRectangle().getHeight());
	}

	public boolean isVisible() {
		PDAnnotation annotation = getAnnotation();
		return annotation instanceof PDWidgetAnnotation && ((PDWidgetAnnotation) annotation).isVisible();
	}

	/**
	 * Find the field again after the document was read again.
	 */
	public void refresh() {
	}

	public abstract PDDocument getDocument();
}
