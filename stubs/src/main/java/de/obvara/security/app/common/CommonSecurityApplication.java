// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.common;

/**
 * Base of the security applications (signers, timestamp services) that work with one device.
 */
public class CommonSecurityApplication {

	private final Object device;

	public CommonSecurityApplication(Object device) {
		this.device = device;
	}

	public Object getDevice() {
		return device;
	}
}
