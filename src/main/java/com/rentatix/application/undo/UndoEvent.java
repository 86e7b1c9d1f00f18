/*
 * Event that UndoManager fires after each undo or redo, identified by one event type shared by all
 * instances.
 */
package com.rentatix.application.undo;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventType;

public class UndoEvent extends Event {

	public final static EventType ID = new EventType(UndoEvent.class.getName());

	public UndoEvent(Object src) {
		super(src);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}

}
