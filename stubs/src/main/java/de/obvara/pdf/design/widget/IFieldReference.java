// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.design.widget;

import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDDocument;

import java.awt.geom.Point2D;

/**
 * A form field of a document, existing or still to be made, with the place of its widget.
 */
public interface IFieldReference {

	/**
	 * The widget of the field, or null.
	 */
	public PDAnnotation getAnnotation();

	public PDDocument getDocument();

	/**
	 * The field; a new field is made in the document when first asked for.
	 */
	public PDAcroFormField getField();

	/**
	 * The upper left corner of the widget, in points from the upper left corner of the page, or
	 * null.
	 */
	public Point2D getPosition();

	/**
	 * The width and height of the widget in points, or null.
	 */
	public Point2D getSize();

	/**
	 * Is the field still to be made?
	 */
	public boolean isNew();

	/**
	 * Does the field have a visible widget?
	 */
	public boolean isVisible();
}
