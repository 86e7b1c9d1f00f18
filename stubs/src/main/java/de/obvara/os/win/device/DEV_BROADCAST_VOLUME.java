// Stand-in for the maker's de.obvara.os.win library (win32 device structures), which no registry serves.
package de.obvara.os.win.device;

/**
 * A win32 device broadcast about volumes: its unit mask has a bit for each drive letter, bit 0 for
 * A.
 */
public class DEV_BROADCAST_VOLUME extends DEV_BROADCAST_HDR {

	/**
	 * Makes the structure on native memory, which win32 hands over; there is none here.
	 */
	public static class Meta {
		public DEV_BROADCAST_VOLUME createNative(long handle) {
			throw new UnsupportedOperationException("win32 device broadcasts are not available here"); //$NON-NLS-1$
		}
	}

	public static final Meta META = new Meta();

	protected int unitMask;

	/**
	 * The drive letter of the lowest bit of the unit mask.
	 */
	public char getDriveLetter() {
		return (char) ('a' + Integer.numberOfTrailingZeros(unitMask));
	}
}
