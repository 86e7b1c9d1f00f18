// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventType;
import de.obvara.tools.functor.IArgs;

/**
 * Sent after a method was invoked by name, with its result or the exception it ended with.
 */
public class InvokeAccept extends Event {

	public static final EventType ID = new EventType(InvokeAccept.class.getName());

	private final IArgs args;

	private final Throwable exception;

	private final String name;

	private final Object result;

	public InvokeAccept(Object source, String name, IArgs args, Object result, Throwable exception) {
		super(source);
		this.name = name;
		this.args = args;
		this.result = result;
		this.exception = exception;
	}

	public IArgs getArgs() {
		return args;
	}

	@Override
	public EventType getEventType() {
		return ID;
	}

	/**
	 * The exception the method ended with, or null.
	 */
	public Throwable getException() {
		return exception;
	}

	/**
	 * The name of the invoked method.
	 */
	public String getName() {
		return name;
	}

	public Object getResult() {
		return result;
	}
}
