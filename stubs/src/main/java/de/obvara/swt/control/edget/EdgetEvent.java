// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.edget;

import org.eclipse.swt.widgets.Event;

/**
 * A key or mouse event on an {@link EdgetCanvas}, handed to its edgets one after the other until
 * one consumes it. Mouse positions are in canvas coordinates.
 */
public class EdgetEvent {

	/**
	 * The mouse button of a mouse event (1 left, 2 middle, 3 right), else 0
	 */
	public int button;

	public char character;

	/**
	 * The canvas the event happened on
	 */
	public EdgetCanvas editor;

	public int keyCode;

	public int stateMask;

	/**
	 * The SWT event type, such as SWT.KeyDown or SWT.MouseDown
	 */
	public int type;

	public int x;

	public int y;

	private boolean consumed;

	public EdgetEvent(EdgetCanvas editor, Event event) {
		super();
		this.editor = editor;
		this.type = event.type;
		this.button = event.button;
		this.character = event.character;
		this.keyCode = event.keyCode;
		this.stateMask = event.stateMask;
		this.x = event.x;
		this.y = event.y;
	}

	/**
	 * The event is handled; no further edget gets it.
	 */
	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
