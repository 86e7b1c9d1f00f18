// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.httptimestamp.device;

import de.obvara.security.device.IDevice;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.functor.IArgs;

/**
 * Makes new, unconfigured HTTP timestamp devices.
 */
public class HttpTimestampDeviceFactory implements IFactory<IDevice> {

	public IDevice createInstance(IArgs args) {
		return new HttpTimestampDevice();
	}
}
