// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.edget;

import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;

/**
 * An "edget" (edit gadget): a handler on a layer of an {@link EdgetCanvas} that reacts to its key
 * and mouse events. Subclasses override the <code>on...</code> methods and consume the events they
 * handle.
 */
public class CommonEdget {

	private final EdgetCanvas canvas;

	private boolean mouseDown;

	/**
	 * @param canvas
	 *            The canvas to work on
	 * @param layer
	 *            The layer; edgets on higher layers get events first
	 */
	public CommonEdget(EdgetCanvas canvas, int layer) {
		super();
		this.canvas = canvas;
		canvas.addEdget(this, layer);
	}

	void handleEvent(EdgetEvent event) {
		switch (event.type) {
		case SWT.KeyDown:
			onKeyDown(event);
			break;
		case SWT.MouseDown:
			mouseDown = true;
			onMouseDown(event);
			break;
		case SWT.MouseMove:
			if (mouseDown) {
				onMouseMoveDown(event);
			}
			break;
		case SWT.MouseUp:
			mouseDown = false;
			onMouseUp(event);
			break;
		default:
			break;
		}
	}

	protected void onKeyDown(EdgetEvent event) {
	}

	protected void onMouseDown(EdgetEvent event) {
	}

	/**
	 * The mouse moved while a button is held down.
	 */
	protected void onMouseMoveDown(EdgetEvent event) {
	}

	protected void onMouseUp(EdgetEvent event) {
	}

	/**
	 * Show the cursor named id over the canvas (see {@link SWTTools#getCursor}).
	 */
	protected void setCursorID(String id) {
		if (!canvas.isDisposed()) {
			canvas.setCursor(SWTTools.getCursor(id, getClass().getClassLoader(), canvas.getDisplay()));
		}
	}
}
