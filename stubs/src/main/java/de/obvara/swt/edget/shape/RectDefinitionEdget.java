// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.edget.shape;

import org.eclipse.swt.widgets.Canvas;

/**
 * Draws a new rectangle of any size.
 */
public class RectDefinitionEdget extends ShapeEdget {

	public RectDefinitionEdget(Canvas canvas, int style) {
		super(canvas, style);
	}
}
