// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.timestamp.device;

import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.security.device.common.CommonDevice;
import de.obvara.security.device.common.CommonDeviceProvider;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.dom4j.ElementSerializationException;
import de.obvara.tools.dom4j.IElementSerializable;
import de.obvara.tools.presentation.IPresentationSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Provides the timestamp devices: the services of {@link TimestampServiceRegistry}, each one a
 * device of the same id. Callers name it by class name (as the "factory" of a device description
 * with the device "id"). Providers of other devices register with it; their changes are announced
 * here.
 */
public class TimestampDeviceProvider extends CommonDeviceProvider {

	public static final TimestampDeviceProvider PROVIDER = new TimestampDeviceProvider();

	protected TimestampDeviceProvider() {
		super();
	}

	@Override
	protected List<CommonDevice> getDevices() {
		List<CommonDevice> devices = new ArrayList<CommonDevice>();
		for (ITimestampService service : TimestampServiceRegistry.get().getServices()) {
			devices.add(service instanceof CommonDevice ? (CommonDevice) service : new ServiceDevice(service));
		}
		return devices;
	}

	@Override
	public void registerDevice(CommonDevice device) {
		TimestampServiceRegistry.get().registerService((ITimestampService) device);
		triggerDevicesChanged();
	}

	public void registerDeviceProvider(CommonDeviceProvider provider) {
		provider.setParentProvider(this);
	}

	@Override
	public void unregisterDevice(CommonDevice device) {
		ITimestampService service = device instanceof ServiceDevice ? ((ServiceDevice) device).service
				: (ITimestampService) device;
		TimestampServiceRegistry.get().unregisterService(service);
		triggerDevicesChanged();
	}

	/**
	 * A timestamp service seen as a device.
	 */
	protected static class ServiceDevice extends CommonDevice implements ITimestampService, IElementSerializable {

		private final ITimestampService service;

		protected ServiceDevice(ITimestampService service) {
			this.service = service;
			setId(service.getId());
		}

		public ITimestamp createTimestamp(IDigest digest) throws IOException {
			return service.createTimestamp(digest);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof ServiceDevice && ((ServiceDevice) obj).service == service;
		}

		@Override
		public CommonDeviceProvider getDeviceProvider() {
			return PROVIDER;
		}

		@Override
		public String getTip() {
			return service instanceof IPresentationSupport ? ((IPresentationSupport) service).getTip() : getId();
		}

		@Override
		public int hashCode() {
			return service.hashCode();
		}

		public void serialize(Element element) throws ElementSerializationException {
			if (!(service instanceof IElementSerializable)) {
				throw new ElementSerializationException("not serializable: " + getId()); //$NON-NLS-1$
			}
			((IElementSerializable) service).serialize(element);
		}
	}
}
