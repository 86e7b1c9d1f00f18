// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * A component has stopped.
 */
public class StoppedEvent extends Event {

	public static final EventType ID = new EventType(StoppedEvent.class.getName());

	public StoppedEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
