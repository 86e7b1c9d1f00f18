// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.encoding;

import java.nio.charset.StandardCharsets;

/**
 * Plain RFC 4648 Base64, handed on to {@link java.util.Base64}. Decoding skips line breaks and
 * other characters outside the alphabet; malformed input throws {@link IllegalArgumentException}.
 */
public final class Base64 {

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decode(String data) {
		return decode(data.getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * The Base64 characters of data as ASCII bytes, without line breaks.
	 */
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	private Base64() {
	}
}
