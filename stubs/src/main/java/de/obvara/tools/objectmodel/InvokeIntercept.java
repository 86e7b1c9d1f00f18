// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.objectmodel;

import de.obvara.tools.event.EventType;
import de.obvara.tools.functor.IArgs;

/**
 * Sent before an object model method is invoked on an object; a listener that sets a result
 * replaces the invocation.
 */
public class InvokeIntercept extends de.obvara.tools.reflect.InvokeIntercept {

	public static final EventType ID = new EventType(InvokeIntercept.class.getName());

	public InvokeIntercept(Object source, String name, IArgs args) {
		super(source, name, args);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
