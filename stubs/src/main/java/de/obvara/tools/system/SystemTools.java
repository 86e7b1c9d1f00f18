// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.system;

/**
 * Facts about the operating system.
 */
public final class SystemTools {

	private SystemTools() {
	}

	public static String getOSName() {
		return System.getProperty("os.name", "");
	}

	public static boolean isMac() {
		return getOSName().toLowerCase().startsWith("mac");
	}

	public static boolean isWindows() {
		return getOSName().toLowerCase().startsWith("windows");
	}
}
