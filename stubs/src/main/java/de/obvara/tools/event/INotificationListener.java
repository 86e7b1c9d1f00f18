// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * Receives events; the type parameter names the kind of event the listener is registered for.
 */
public interface INotificationListener<E extends Event> {

	public void handleEvent(E event);
}
