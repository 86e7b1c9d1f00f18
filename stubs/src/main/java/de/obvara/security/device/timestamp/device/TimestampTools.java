// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.timestamp.device;

import de.obvara.security.app.timestamp.ITimestampCreator;
import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.app.timestamp.PlainTimestampRequest;
import de.obvara.tools.functor.IArgs;

import java.io.IOException;

/**
 * Helpers for timestamp devices.
 */
public class TimestampTools {

	/**
	 * The creator of timestamps of the device: a timestamp device, or a device description
	 * (arguments "factory" and "args" with the "id" of the device). Null when there is no such
	 * device.
	 */
	public static ITimestampCreator createTimestampCreator(Object device) {
		if (device instanceof IArgs) {
			Object deviceArgs = ((IArgs) device).get("args"); //$NON-NLS-1$
			Object id = deviceArgs instanceof IArgs ? ((IArgs) deviceArgs).get("id") : null; //$NON-NLS-1$
			device = TimestampDeviceProvider.PROVIDER.lookupDevice(id == null ? null : String.valueOf(id));
		}
		if (!(device instanceof ITimestampService)) {
			return null;
		}
		final ITimestampService service = (ITimestampService) device;
		return new ITimestampCreator() {
			public PlainTimestampRequest createTimestamp(PlainTimestampRequest request) throws IOException {
				request.setTimestamp(service.createTimestamp(request.getDigest()));
				return request;
			}
		};
	}

	private TimestampTools() {
	}
}
