// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jmx;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementSerializationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.dom4j.IElementSerializable;
import de.obvara.tools.reflect.ObjectCreationException;

import javax.management.MalformedObjectNameException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.dom4j.Element;

/**
 * A notification sink, written as <code>&lt;sink class objectname&gt;</code> with the elements
 * <code>listener</code> and <code>filter</code>, each naming its class.
 */
public class JMXNotificationSink implements IJMXNotificationSink, IElementConfigurable, IElementSerializable {

	private NotificationFilter notificationFilter;

	private NotificationListener notificationListener;

	private ObjectName objectName;

	public void configure(Element element) throws ElementConfigurationException {
		try {
			String name = element.attributeValue("objectname"); //$NON-NLS-1$
			objectName = name == null ? null : ObjectName.getInstance(name);
			ClassLoader loader = getClass().getClassLoader();
			Element listener = element.element("listener"); //$NON-NLS-1$
			if (listener != null) {
				notificationListener = ElementTools.createObject(listener, NotificationListener.class, loader);
			}
			Element filter = element.element("filter"); //$NON-NLS-1$
			if (filter != null) {
				notificationFilter = ElementTools.createObject(filter, NotificationFilter.class, loader);
			}
		} catch (MalformedObjectNameException | ObjectCreationException e) {
			throw new ElementConfigurationException(e);
		}
	}

	public NotificationFilter getNotificationFilter() {
		return notificationFilter;
	}

	public NotificationListener getNotificationListener() {
		return notificationListener;
	}

	public ObjectName getObjectName() {
		return objectName;
	}

	public void serialize(Element element) throws ElementSerializationException {
		element.setName("sink"); //$NON-NLS-1$
		element.addAttribute("class", getClass().getName()); //$NON-NLS-1$
		if (objectName != null) {
			element.addAttribute("objectname", objectName.toString()); //$NON-NLS-1$
		}
		serialize(element, "listener", notificationListener); //$NON-NLS-1$
		serialize(element, "filter", notificationFilter); //$NON-NLS-1$
	}

	private void serialize(Element element, String name, Object part) throws ElementSerializationException {
		if (part == null) {
			return;
		}
		if (!(part instanceof IElementSerializable)) {
			throw new ElementSerializationException(part.getClass().getName() + " cannot be written"); //$NON-NLS-1$
		}
		((IElementSerializable) part).serialize(element.addElement(name));
	}

	public void setNotificationFilter(NotificationFilter notificationFilter) {
		this.notificationFilter = notificationFilter;
	}

	public void setNotificationListener(NotificationListener notificationListener) {
		this.notificationListener = notificationListener;
	}

	public void setObjectName(ObjectName objectName) {
		this.objectName = objectName;
	}

	@Override
	public String toString() {
		return (objectName == null ? "?" : objectName.toString()) + ": " + notificationListener; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
