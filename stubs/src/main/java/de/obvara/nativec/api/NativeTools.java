// Stand-in for the maker's de.obvara.nativec library (native memory access), which no registry serves.
package de.obvara.nativec.api;

/**
 * Native memory by address. Only the win32 window hooks hand addresses to Java; SWT on GTK calls
 * none of them.
 */
public final class NativeTools {

	private NativeTools() {
	}

	/**
	 * The handle of the native memory at address.
	 */
	public static long toHandle(long address) {
		return address;
	}
}
