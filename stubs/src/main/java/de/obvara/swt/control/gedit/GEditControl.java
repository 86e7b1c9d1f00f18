// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.gedit;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A graphical editing control: a composite around the canvas that edgets draw on.
 */
public class GEditControl extends Composite {

	private final Canvas canvas;

	public GEditControl(Composite parent, int style) {
		super(parent, style);
		canvas = new Canvas(this, style);
	}

	public Canvas getCanvas() {
		return canvas;
	}
}
