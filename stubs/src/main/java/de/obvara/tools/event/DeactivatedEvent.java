// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * A component is no longer the active one.
 */
public class DeactivatedEvent extends Event {

	public static final EventType ID = new EventType(DeactivatedEvent.class.getName());

	public DeactivatedEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
