// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.edget.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.eclipse.swt.widgets.Canvas;

/**
 * Places a rectangle of the size of its shape: where the mouse is released.
 */
public class RectPositionEdget extends ShapeEdget {

	public RectPositionEdget(Canvas canvas, int style) {
		super(canvas, style);
	}

	@Override
	protected Shape createShape(double x, double y) {
		Rectangle2D bounds = getShape().getBounds2D();
		return AffineTransform.getTranslateInstance(x - bounds.getX(), y - bounds.getY()).createTransformedShape(
				getShape());
	}
}
