// Stand-in for the maker's de.obvara.os.win library (win32 device structures), which no registry serves.
package de.obvara.os.win.device;

/**
 * The header of a win32 device broadcast (message WM_DEVICECHANGE); its device type tells which
 * structure it begins.
 */
public class DEV_BROADCAST_HDR {

	/**
	 * Makes the structure on native memory, which win32 hands over; there is none here.
	 */
	public static class Meta {
		public DEV_BROADCAST_HDR createNative(long handle) {
			throw new UnsupportedOperationException("win32 device broadcasts are not available here"); //$NON-NLS-1$
		}
	}

	public static final int DBT_DEVTYP_VOLUME = 2;

	public static final Meta META = new Meta();

	protected int deviceType;

	public boolean isBroadcastVolume() {
		return deviceType == DBT_DEVTYP_VOLUME;
	}
}
