// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.httptimestamp.device;

import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.security.device.common.CommonDevice;
import de.obvara.security.device.common.CommonDeviceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the HTTP timestamp devices. They are kept as services of the
 * {@link TimestampServiceRegistry}.
 */
public class HttpTimestampDeviceProvider extends CommonDeviceProvider {

	public static final HttpTimestampDeviceProvider PROVIDER = new HttpTimestampDeviceProvider();

	protected HttpTimestampDeviceProvider() {
		super();
	}

	@Override
	protected List<CommonDevice> getDevices() {
		List<CommonDevice> devices = new ArrayList<CommonDevice>();
		for (ITimestampService service : TimestampServiceRegistry.get().getServices()) {
			if (service instanceof HttpTimestampDevice) {
				devices.add((HttpTimestampDevice) service);
			}
		}
		return devices;
	}

	@Override
	public void registerDevice(CommonDevice device) {
		TimestampServiceRegistry.get().registerService((HttpTimestampDevice) device);
		triggerDevicesChanged();
	}

	@Override
	public void unregisterDevice(CommonDevice device) {
		TimestampServiceRegistry.get().unregisterService((HttpTimestampDevice) device);
		triggerDevicesChanged();
	}
}
