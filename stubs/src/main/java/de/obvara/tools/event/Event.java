// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * An event from a source; a listener may consume it to stop its delivery, or veto what the event
 * announces (a stop request, an invocation).
 */
public abstract class Event {

	private boolean consumed;

	private final Object source;

	private boolean vetoed;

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

	public boolean isVetoed() {
		return vetoed;
	}

	/**
	 * Object to what the event announces; the source reads {@link #isVetoed()} after delivery.
	 */
	public void veto() {
		vetoed = true;
	}
}
