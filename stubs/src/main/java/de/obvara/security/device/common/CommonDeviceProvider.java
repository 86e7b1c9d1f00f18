// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.common;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds devices by id. A change of the devices is announced as an {@link AttributeChangedEvent}
 * of the attribute "devices", here and at the provider this one is registered with.
 */
public class CommonDeviceProvider implements INotificationSupport {

	public static final String ATTR_DEVICES = "devices"; //$NON-NLS-1$

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	private final List<CommonDevice> devices = new ArrayList<CommonDevice>();

	private CommonDeviceProvider parent;

	public void addNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	/**
	 * The devices of this provider.
	 */
	protected synchronized List<CommonDevice> getDevices() {
		return new ArrayList<CommonDevice>(devices);
	}

	/**
	 * The devices; the filter null lists all.
	 */
	public Iterator<CommonDevice> listDevices(Object filter) {
		return getDevices().iterator();
	}

	/**
	 * The device with the id, or null.
	 */
	public CommonDevice lookupDevice(String id) {
		if (id == null) {
			return null;
		}
		for (Iterator<CommonDevice> it = listDevices(null); it.hasNext();) {
			CommonDevice device = it.next();
			if (id.equals(device.getId())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Register a device; one with the same id is replaced.
	 */
	public void registerDevice(CommonDevice device) {
		synchronized (this) {
			CommonDevice present = lookupDevice(device.getId());
			devices.remove(present);
			devices.add(device);
		}
		triggerDevicesChanged();
	}

	public void removeNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	public void setParentProvider(CommonDeviceProvider parent) {
		this.parent = parent;
	}

	protected void triggerDevicesChanged() {
		dispatcher.triggerEvent(new AttributeChangedEvent(this, ATTR_DEVICES, null, null));
		if (parent != null) {
			parent.triggerDevicesChanged();
		}
	}

	public void unregisterDevice(CommonDevice device) {
		synchronized (this) {
			devices.remove(device);
		}
		triggerDevicesChanged();
	}
}
