// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * The user has chosen something: a shortcut was pressed, an entry of a list was selected. The
 * source is the control that was triggered.
 */
public class SelectionEvent extends Event {

	public static final EventType ID = new EventType(SelectionEvent.class.getName());

	public SelectionEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
