// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.collection;

/**
 * Byte array helpers.
 */
public final class ByteArrayTools {

	private ByteArrayTools() {
	}

	/**
	 * The lowest length bytes of value, least significant first.
	 */
	public static byte[] toLittleEndianArray(long value, int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < length && i < 8; i++) {
			result[i] = (byte) (value >>> (8 * i));
		}
		return result;
	}

	/**
	 * The number in length bytes of bytes from offset on, least significant first.
	 */
	public static long toLittleEndianLong(byte[] bytes, int offset, int length) {
		long result = 0;
		for (int i = Math.min(length, 8) - 1; i >= 0; i--) {
			result = (result << 8) | (bytes[offset + i] & 0xFF);
		}
		return result;
	}
}
