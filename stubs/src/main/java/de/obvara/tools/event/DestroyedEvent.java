// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * An object has been closed for good and must no longer be used.
 */
public class DestroyedEvent extends Event {

	public static final EventType ID = new EventType(DestroyedEvent.class.getName());

	public DestroyedEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
