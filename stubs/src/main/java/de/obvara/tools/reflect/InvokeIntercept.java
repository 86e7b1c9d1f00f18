// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventType;
import de.obvara.tools.functor.IArgs;

/**
 * Sent before a method is invoked by name. A listener that vetoes it replaces the invocation; the
 * result it sets is then the result of the call.
 */
public class InvokeIntercept extends Event {

	public static final EventType ID = new EventType(InvokeIntercept.class.getName());

	private final IArgs args;

	private final String name;

	private Object result;

	public InvokeIntercept(Object source, String name, IArgs args) {
		super(source);
		this.name = name;
		this.args = args;
	}

	public IArgs getArgs() {
		return args;
	}

	@Override
	public EventType getEventType() {
		return ID;
	}

	/**
	 * The name of the method to be invoked.
	 */
	public String getName() {
		return name;
	}

	public Object getResult() {
		return result;
	}

	/**
	 * Set the result of the call and veto the invocation.
	 */
	public void setResult(Object result) {
		this.result = result;
		veto();
	}
}
