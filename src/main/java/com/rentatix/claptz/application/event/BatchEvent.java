/*
 * Request event of type Batch, created with the name Exec and an explicit target set after
 * construction.
 */
package com.rentatix.claptz.application.event;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.wrapper.RequestEvent;

public class BatchEvent extends RequestEvent {

	public static final EventType TYPE = new EventType("Batch");

	public BatchEvent(Object source, Object target) {
		super(source, TYPE, "Exec");
		setTarget(target);
	}

}
