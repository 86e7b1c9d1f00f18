package com.rentatix.claptz.application.model;

import de.obvara.tools.event.wrapper.RequestEvent;

/**
 * A request that comes from an application window, the event's source.
 */
public class ApplicationWindowEvent extends RequestEvent {

	public ApplicationWindowEvent(IApplicationWindow window) {
		super(window);
	}
}
