/*
 * Base event whose getViewer casts the source to IViewer, so a source of any other type throws
 * ClassCastException.
 */
package com.rentatix.claptz.application.processor;

import de.obvara.tools.event.Event;

public abstract class ViewerEvent extends Event {

	public ViewerEvent(Object source) {
		super(source);
	}

	public IViewer getViewer() {
		return (IViewer) getSource();
	}
}
