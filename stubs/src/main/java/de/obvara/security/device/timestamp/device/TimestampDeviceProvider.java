// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.timestamp.device;

/**
 * Provides the timestamp devices. Callers name it by class name (as the "factory" of a device
 * description with the device "id"); timestamps are made through the services of
 * {@link de.obvara.security.app.timestamp.TimestampServiceRegistry} with that id.
 */
public class TimestampDeviceProvider {

	public static final TimestampDeviceProvider PROVIDER = new TimestampDeviceProvider();

	protected TimestampDeviceProvider() {
		super();
	}
}
