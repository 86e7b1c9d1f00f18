// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.software.device;

/**
 * The device of operations done in software, on this machine.
 */
public class SoftwareDevice {

	private static final SoftwareDevice DEVICE = new SoftwareDevice();

	public static SoftwareDevice get() {
		return DEVICE;
	}

	protected SoftwareDevice() {
	}
}
