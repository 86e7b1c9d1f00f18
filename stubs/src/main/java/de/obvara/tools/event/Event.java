// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * An event from a source; a listener may consume it to stop its delivery.
 */
public abstract class Event {

	private boolean consumed;

	private final Object source;

	public Event(Object source) {
		this.source = source;
	}

	public void consume() {
		consumed = true;
	}

	public abstract EventType getEventType();

	public Object getSource() {
		return source;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
