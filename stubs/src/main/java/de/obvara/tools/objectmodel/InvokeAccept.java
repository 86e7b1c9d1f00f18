// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.objectmodel;

import de.obvara.tools.event.EventType;
import de.obvara.tools.functor.IArgs;

/**
 * Sent after an object model method was invoked on an object, with its result.
 */
public class InvokeAccept extends de.obvara.tools.reflect.InvokeAccept {

	public static final EventType ID = new EventType(InvokeAccept.class.getName());

	private final FunctorMethod method;

	public InvokeAccept(Object source, FunctorMethod method, IArgs args, Object result) {
		super(source, method.getName(), args, result, null);
		this.method = method;
	}

	/**
	 * The method invoked.
	 */
	public FunctorMethod getMethod() {
		return method;
	}

	@Override
	public EventType getEventType() {
		return ID;
	}
}
