// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event.wrapper;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventType;

/**
 * A request from a source, handed to scripts and callbacks in their arguments ("jevent"), with
 * an optional target object and a name saying what is requested.
 */
public class RequestEvent extends Event implements IRequestEvent {

	public static final EventType ID = new EventType(RequestEvent.class.getName());

	private final String name;

	private Object target;

	private final EventType type;

	public RequestEvent(Object source) {
		this(source, ID, null);
	}

	public RequestEvent(Object source, EventType type, String name) {
		super(source);
		this.type = type;
		this.name = name;
	}

	@Override
	public EventType getEventType() {
		return type;
	}

	/**
	 * What is requested, or null.
	 */
	public String getName() {
		return name;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}
}
