// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.common;

import de.obvara.security.device.IDevice;
import de.obvara.tools.presentation.IPresentationSupport;

/**
 * Base of the devices: an id, shown as its label, and the provider the device is registered with.
 */
public abstract class CommonDevice implements IDevice, IPresentationSupport {

	private String id;

	public String getDescription() {
		return getTip();
	}

	/**
	 * The provider that lists this device.
	 */
	public abstract CommonDeviceProvider getDeviceProvider();

	public String getIconName() {
		return null;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return getId();
	}

	public String getTip() {
		return getLabel();
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return String.valueOf(getLabel());
	}
}
