// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.edget;

/**
 * An edget that is not bound to a canvas: it is put on a layer of a canvas with
 * {@link EdgetLayer#addEdget(EdgetAdapter)} and taken off again. Subclasses override the
 * <code>on...</code> methods.
 */
public class EdgetAdapter {

	CommonEdget edget;

	public EdgetAdapter() {
		super();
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
}
