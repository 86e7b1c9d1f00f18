// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * A component has become the active one.
 */
public class ActivatedEvent extends Event {

	public static final EventType ID = new EventType(ActivatedEvent.class.getName());

	public ActivatedEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
