// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * Receives events.
 */
public interface INotificationListener {

	public void handleEvent(Event event);
}
