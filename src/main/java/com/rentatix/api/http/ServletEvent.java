package com.rentatix.api.http;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventType;

/**
 * The event that a servlet hands to the methods it calls, with the servlet as source.
 */
public class ServletEvent extends Event {

	public static final EventType ID = new EventType(ServletEvent.class.getName());

	private final Object event;

	public ServletEvent(Object source, Object event) {
		super(source);
		this.event = event;
	}

	/**
	 * The event that caused this one, or null.
	 */
	public Object getEvent() {
		return event;
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
