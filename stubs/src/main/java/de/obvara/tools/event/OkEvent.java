// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * A component has ended its work successfully.
 */
public class OkEvent extends Event {

	public static final EventType ID = new EventType(OkEvent.class.getName());

	public OkEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
