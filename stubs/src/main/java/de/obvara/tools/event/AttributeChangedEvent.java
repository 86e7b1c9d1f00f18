// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * An attribute of the source has changed. The attribute is the key that changed (an
 * {@link de.obvara.tools.attribute.Attribute}, a name or any other key), or null when everything
 * may have changed.
 */
public class AttributeChangedEvent extends Event {

	public static final EventType ID = new EventType(AttributeChangedEvent.class.getName());

	private final Object attribute;

	private final Object newValue;

	private final Object oldValue;

	public AttributeChangedEvent(Object source, Object attribute, Object oldValue, Object newValue) {
		super(source);
		this.attribute = attribute;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Object getAttribute() {
		return attribute;
	}

	@Override
	public EventType getEventType() {
		return ID;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}
}
