// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * A component has started.
 */
public class StartedEvent extends Event {

	public static final EventType ID = new EventType(StartedEvent.class.getName());

	public StartedEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
