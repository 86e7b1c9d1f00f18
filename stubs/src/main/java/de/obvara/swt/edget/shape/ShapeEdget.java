// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.edget.shape;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Draws a shape on a canvas with the mouse: pressed at one corner, released at the other. Escape
 * cancels.
 */
public class ShapeEdget {

	private final Canvas canvas;

	private ShapeControlAdapter listener = new ShapeControlAdapter();

	private Shape shape;

	private boolean disposed;

	private int startX;

	private int startY;

	private final Listener mouseListener = new Listener() {
		public void handleEvent(Event event) {
			if (event.type == SWT.MouseDown) {
				startX = event.x;
				startY = event.y;
			} else if (event.type == SWT.MouseUp) {
				released(event.x, event.y);
			} else if (event.type == SWT.KeyDown && event.keyCode == SWT.ESC) {
				cancel();
			}
		}
	};

	public ShapeEdget(Canvas canvas, int style) {
		this.canvas = canvas;
		canvas.addListener(SWT.MouseDown, mouseListener);
		canvas.addListener(SWT.MouseUp, mouseListener);
		canvas.addListener(SWT.KeyDown, mouseListener);
	}

	public void cancel() {
		if (!disposed) {
			listener.canceled(this);
		}
	}

	public void dispose() {
		if (!disposed && !canvas.isDisposed()) {
			canvas.removeListener(SWT.MouseDown, mouseListener);
			canvas.removeListener(SWT.MouseUp, mouseListener);
			canvas.removeListener(SWT.KeyDown, mouseListener);
		}
		disposed = true;
	}

	public Shape getShape() {
		return shape;
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * The shape drawn from where the mouse was pressed to x, y.
	 */
	protected Shape createShape(int x, int y) {
		return new Rectangle2D.Double(Math.min(startX, x), Math.min(startY, y), Math.abs(x - startX), Math
				.abs(y - startY));
	}

	private void released(int x, int y) {
		shape = createShape(x, y);
		listener.shapeChanged(this, shape);
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public void setShapeControlListener(ShapeControlAdapter listener) {
		this.listener = listener;
	}
}
