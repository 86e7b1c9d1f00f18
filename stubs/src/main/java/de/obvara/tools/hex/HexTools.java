// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.hex;

/**
 * Static helpers to write bytes as hexadecimal text.
 */
public class HexTools {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray(); //$NON-NLS-1$

	/**
	 * Two upper case hex digits per byte, without separators; null gives null.
	 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(DIGITS[(b >> 4) & 0x0F]);
			sb.append(DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}

	private HexTools() {
	}
}
