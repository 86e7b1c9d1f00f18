// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event.wrapper;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;

/**
 * Listens for the change of one attribute: of the {@link AttributeChangedEvent}s it receives,
 * only those for its attribute reach {@link #handleAttributeChange(AttributeChangedEvent)}.
 */
public abstract class AttributeChangeListener implements INotificationListener<Event> {

	private final Object attribute;

	public AttributeChangeListener(Object attribute) {
		this.attribute = attribute;
	}

	public abstract void handleAttributeChange(AttributeChangedEvent event);

	public void handleEvent(Event event) {
		if (event instanceof AttributeChangedEvent && attribute != null
				&& attribute.equals(((AttributeChangedEvent) event).getAttribute())) {
			handleAttributeChange((AttributeChangedEvent) event);
		}
	}
}
