// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * A component has ended its work without a result, at the user's or its own request.
 */
public class CancelEvent extends Event {

	public static final EventType ID = new EventType(CancelEvent.class.getName());

	public CancelEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
