// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * An event source that listeners register with.
 */
public interface INotificationSupport {

	public void addNotificationListener(EventType type, INotificationListener listener);

	public void removeNotificationListener(EventType type, INotificationListener listener);
}
