// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.edget.shape;

import java.awt.Shape;

/**
 * Listens to a {@link ShapeEdget}: the shape drawn, or the drawing cancelled.
 */
public class ShapeControlAdapter {

	public void canceled(ShapeEdget edget) {
	}

	public void shapeChanged(ShapeEdget edget, Shape newShape) {
	}
}
