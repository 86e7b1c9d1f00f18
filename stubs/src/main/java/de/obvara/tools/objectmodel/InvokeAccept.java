// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.objectmodel;

import de.obvara.tools.event.EventType;
import de.obvara.tools.functor.IArgs;

/**
 * Sent after an object model method was invoked on an object, with its result.
 */
public class InvokeAccept extends de.obvara.tools.reflect.InvokeAccept {

	public static final EventType ID = new EventType(InvokeAccept.class.getName());

	public InvokeAccept(Object source, String name, IArgs args, Object result) {
		super(source, name, args, result, null);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
