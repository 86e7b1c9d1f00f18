// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * A factory (the source) has created an instance, which the event carries.
 */
public class CreatedEvent extends Event {

	public static final EventType ID = new EventType(CreatedEvent.class.getName());

	private Object instance;

	public CreatedEvent(Object source) {
		super(source);
	}

	@Override
	public EventType getEventType() {
		return ID;
	}

	/**
	 * The created object.
	 */
	public Object getInstance() {
		return instance;
	}

	public void setInstance(Object instance) {
		this.instance = instance;
	}
}
