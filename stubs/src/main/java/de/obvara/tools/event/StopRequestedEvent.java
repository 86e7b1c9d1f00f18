// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

import java.util.Set;

/**
 * A component is asked whether it may stop; a listener that objects vetoes the event. The set of
 * components already asked goes with the event, so that a listener asking others in turn does
 * not ask one twice.
 */
public class StopRequestedEvent extends Event {

	public static final EventType ID = new EventType(StopRequestedEvent.class.getName());

	private final Set visited;

	public StopRequestedEvent(Object source, Set visited) {
		super(source);
		this.visited = visited;
	}

	@Override
	public EventType getEventType() {
		return ID;
	}

	/**
	 * The components already asked in this request.
	 */
	public Set getVisited() {
		return visited;
	}
}
