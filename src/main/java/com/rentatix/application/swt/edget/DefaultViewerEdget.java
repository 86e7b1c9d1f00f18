package com.rentatix.application.swt.edget;

import com.rentatix.claptz.application.processor.IScrollSupport;

import de.obvara.swt.control.edget.CommonEdget;
import de.obvara.swt.control.edget.EdgetCanvas;
import de.obvara.swt.control.edget.EdgetEvent;

import org.eclipse.swt.SWT;

/**
 * The default edget for any viewer
 *
 */
public class DefaultViewerEdget extends CommonEdget {

	/**
	 * Set on mouse down and cleared on mouse up; a non-null value means drag-scroll mode is
	 * active.
	 */
	private EdgetEvent initialMouseEvent = null;

	public DefaultViewerEdget(EdgetCanvas extent) {
		super(extent, 1);
	}

	public void invalidateHotSpot() {
	}

	/**
	 * Respond to key down events. Scroll according to the cursor key that was pressed.
	 *
	 * @param event
	 *            The key down event.
	 */
	protected void onKeyDown(EdgetEvent event) {
		// For models without IScrollSupport, the event is left unconsumed.
		if (!(event.editor.getModel() instanceof IScrollSupport)) {
			return;
		}
		IScrollSupport scroll = (IScrollSupport) event.editor.getModel();
		// Keys not listed below are not consumed.
		switch (event.keyCode) {
		case SWT.ARROW_UP:
			scroll.scrollLineUp();
			event.consume();
			break;
		case SWT.ARROW_DOWN:
			scroll.scrollLineDown();
			event.consume();
			break;
		case SWT.ARROW_LEFT:
			scroll.scrollLeft();
			event.consume();
			break;
		case SWT.ARROW_RIGHT:
			scroll.scrollRight();
			event.consume();
			break;
		case SWT.PAGE_UP:
			scroll.scrollPageUp();
			event.consume();
			break;
		case SWT.PAGE_DOWN:
			scroll.scrollPageDown();
			event.consume();
			break;
		case SWT.HOME:
			scroll.scrollToBeginning();
			event.consume();
			break;
		case SWT.END:
			scroll.scrollToEnd();
			event.consume();
			break;
		}
	}

	/**
	 * Respond to mouse down events. Store the initial mouse location and move into scroll mode.
	 *
	 * @param event
	 *            The mouse down event.
	 */
	protected void onMouseDown(EdgetEvent event) {
		setCursorID("cursors/move");
		initialMouseEvent = event;
	}

	/**
	 * Respond to mouse move events. If in scroll mode, a view scroll is performed.
	 *
	 * @param event
	 *            The mouse move event.
	 */
	protected void onMouseMoveDown(EdgetEvent event) {
		if (!(event.editor.getModel() instanceof IScrollSupport)) {
			return;
		}
		IScrollSupport model = (IScrollSupport) event.editor.getModel();
		if (initialMouseEvent != null) {
			// The offset is measured from the mouse-down point, not the previous move, and that
			// point is never updated while dragging. Dragging from x=100 to x=90 gives dx=10.
			int dx = initialMouseEvent.x - event.x;
			int dy = initialMouseEvent.y - event.y;
			model.scrollVisibleRectBy(dx, dy);
			event.consume();
		}
	}

	/**
	 * Respond to mouse up events. Terminate scroll mode and reset mouse cursor.
	 *
	 * @param event
	 *            The mouse up event.
	 */
	protected void onMouseUp(EdgetEvent event) {
		initialMouseEvent = null;
		setCursorID("cursors/arrow");
		// Consumed even when no drag took place or the model cannot scroll.
		event.consume();
	}
}
