// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jmx;

import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Where the notifications of one MBean go: the MBean's name, the listener that gets them and the
 * filter they must pass (none: all pass).
 */
public interface IJMXNotificationSink {

	public NotificationFilter getNotificationFilter();

	public NotificationListener getNotificationListener();

	public ObjectName getObjectName();
}
