/*
 * Event with one fixed type, ID, named after this class; LocationManager fires it after each
 * backward or forward jump.
 */
package com.rentatix.application.location;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventType;

public class LocationEvent extends Event {
	public static final EventType ID = new EventType(LocationEvent.class.getName());

	/**
	 * @param source
	 */
	public LocationEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
