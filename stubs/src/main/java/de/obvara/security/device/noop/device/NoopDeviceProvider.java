// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.noop.device;

/**
 * Provides the one no-op device: a device without keys whose signers make no signatures.
 */
public class NoopDeviceProvider {

	/**
	 * The no-op device.
	 */
	public static class NoopDevice {

		public String getId() {
			return "noop"; //$NON-NLS-1$
		}

		public String getLabel() {
			return "No-op device (makes no signatures)"; //$NON-NLS-1$
		}

		@Override
		public String toString() {
			return getLabel();
		}
	}

	public static final NoopDeviceProvider PROVIDER = new NoopDeviceProvider();

	/**
	 * The device of this provider.
	 */
	public final NoopDevice DEVICE = new NoopDevice();

	protected NoopDeviceProvider() {
		super();
	}
}
