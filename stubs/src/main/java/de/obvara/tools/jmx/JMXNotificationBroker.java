// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jmx;

import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Connects notification sinks to the MBeans of the platform MBean server. Each sink is added as a
 * listener of its MBean that asks the sink for its filter and listener when a notification comes,
 * so a sink edited in place takes effect at once.
 */
public class JMXNotificationBroker {

	/**
	 * The listener and filter registered with the server for one sink.
	 */
	private static class Connection implements NotificationListener, NotificationFilter {

		private static final long serialVersionUID = 1L;

		private final ObjectName name;

		private final IJMXNotificationSink sink;

		Connection(IJMXNotificationSink sink) {
			this.sink = sink;
			this.name = sink.getObjectName();
		}

		public void handleNotification(Notification notification, Object handback) {
			NotificationListener listener = sink.getNotificationListener();
			if (listener != null) {
				listener.handleNotification(notification, handback);
			}
		}

		public boolean isNotificationEnabled(Notification notification) {
			NotificationFilter filter = sink.getNotificationFilter();
			return (filter == null) || filter.isNotificationEnabled(notification);
		}
	}

	private static final JMXNotificationBroker ACTIVE = new JMXNotificationBroker();

	public static JMXNotificationBroker get() {
		return ACTIVE;
	}

	private final Map<IJMXNotificationSink, Connection> connections = new LinkedHashMap<IJMXNotificationSink, Connection>();

	private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

	/**
	 * Listen to the sink's MBean; an MBean that is not registered, or none named, leaves the sink
	 * out.
	 */
	public void addNotificationSink(IJMXNotificationSink sink) throws InstanceNotFoundException {
		Connection connection = new Connection(sink);
		if (connection.name == null) {
			throw new InstanceNotFoundException("no MBean named"); //$NON-NLS-1$
		}
		server.addNotificationListener(connection.name, connection, connection, null);
		synchronized (connections) {
			connections.put(sink, connection);
		}
	}

	public IJMXNotificationSink[] getNotificationSinks() {
		synchronized (connections) {
			return connections.keySet().toArray(new IJMXNotificationSink[connections.size()]);
		}
	}

	/**
	 * Stop listening for the sink.
	 */
	public void removeNotificationSink(IJMXNotificationSink sink) throws InstanceNotFoundException,
			ListenerNotFoundException {
		Connection connection;
		synchronized (connections) {
			connection = connections.remove(sink);
		}
		if (connection == null) {
			throw new ListenerNotFoundException("sink not added: " + sink); //$NON-NLS-1$
		}
		server.removeNotificationListener(connection.name, connection, connection, null);
	}
}
