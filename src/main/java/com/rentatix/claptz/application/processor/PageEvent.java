/*
 * Viewer event that carries an arbitrary page object; every instance reports the shared ID, which
 * is built from this class's name.
 */
package com.rentatix.claptz.application.processor;

import de.obvara.tools.event.EventType;

public class PageEvent extends ViewerEvent {

	public static final EventType ID = new EventType(PageEvent.class
			.getName());

	private Object page;

	public PageEvent(final Object source, final Object page) {
		super(source);
		this.page = page;
	}

	public Object getPage() {
		return page;
	}

	@Override
	public EventType getEventType() {
		return ID;
	}

}
