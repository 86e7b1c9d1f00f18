// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.edget.shape;

import de.obvara.swt.control.edget.EdgetCanvas;

import java.awt.Shape;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Draws a shape on a canvas with the mouse: pressed at one corner, released at the other. Escape
 * cancels. On an {@link EdgetCanvas} the shape is in the coordinates of its model.
 */
public class ShapeEdget {

	private final Canvas canvas;

	private ShapeControlAdapter listener = new ShapeControlAdapter();

	private Shape shape;

	private boolean disposed;

	private double startX;

	private double startY;

	private final Listener mouseListener = new Listener() {
		public void handleEvent(Event event) {
			Point2D point = toModel(event.x, event.y);
			if (event.type == SWT.MouseDown) {
				startX = point.getX();
				startY = point.getY();
			} else if (event.type == SWT.MouseUp) {
				released(point.getX(), point.getY());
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
	protected Shape createShape(double x, double y) {
		return new Rectangle2D.Double(Math.min(startX, x), Math.min(startY, y), Math.abs(x - startX), Math
				.abs(y - startY));
	}

	private void released(double x, double y) {
		shape = createShape(x, y);
		listener.shapeChanged(this, shape);
	}

	private Point2D toModel(int x, int y) {
		Point2D point = new Point2D.Double(x, y);
		if (canvas instanceof EdgetCanvas) {
			try {
				return ((EdgetCanvas) canvas).getTransform().inverseTransform(point, null);
			} catch (NoninvertibleTransformException e) {
				return point;
			}
		}
		return point;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public void setShapeControlListener(ShapeControlAdapter listener) {
		this.listener = listener;
	}
}
