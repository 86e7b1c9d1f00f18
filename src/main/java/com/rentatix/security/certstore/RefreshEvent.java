package com.rentatix.security.certstore;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventType;

/**
 * The certificate store was asked to refresh its nodes (command Refresh); providers of
 * certificates from outside read them anew.
 */
public class RefreshEvent extends Event {

	public static final EventType ID = new EventType(RefreshEvent.class.getName());

	public RefreshEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
