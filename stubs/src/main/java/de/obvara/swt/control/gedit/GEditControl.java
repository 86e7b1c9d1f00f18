// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.gedit;

import de.obvara.swt.control.edget.EdgetCanvas;

import org.eclipse.swt.widgets.Composite;

/**
 * A graphical editing control: a composite around the canvas that edgets draw on.
 */
public class GEditControl extends Composite {

	private final EdgetCanvas canvas;

	public GEditControl(Composite parent, int style) {
		super(parent, style);
		canvas = createCanvas(style);
	}

	/**
	 * The canvas, made below this control (a subclass may put it into a composite of its own).
	 */
	protected EdgetCanvas createCanvas(int style) {
		return new EdgetCanvas(this, style);
	}

	public EdgetCanvas getCanvas() {
		return canvas;
	}
}
