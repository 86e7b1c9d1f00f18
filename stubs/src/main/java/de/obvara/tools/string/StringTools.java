// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.string;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class StringTools {

	private StringTools() {
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Split a command line at white space; double quotes group words and are dropped. An open
	 * quote gives null.
	 */
	public static String[] parseCommandline(String line) {
		List<String> args = new ArrayList<String>();
		StringBuilder current = null;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				if (current == null) {
					current = new StringBuilder();
				}
			} else if (Character.isWhitespace(c) && !quoted) {
				if (current != null) {
					args.add(current.toString());
					current = null;
				}
			} else {
				if (current == null) {
					current = new StringBuilder();
				}
				current.append(c);
			}
		}
		if (quoted) {
			return null;
		}
		if (current != null) {
			args.add(current.toString());
		}
		return args.toArray(new String[args.size()]);
	}

	/**
	 * The text of an object for messages, "null" for null.
	 */
	public static String safeString(Object object) {
		if (object == null) {
			return "null";
		}
		try {
			return object.toString();
		} catch (RuntimeException e) {
			return object.getClass().getName();
		}
	}

	/**
	 * Only the letters and digits of value.
	 */
	public static String trimAlphaNumeric(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (Character.isLetterOrDigit(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The UTF-8 bytes of value; null for null.
	 */
	public static byte[] toByteArray(String value) {
		return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The text of UTF-8 bytes; null for null.
	 */
	public static String toString(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}
}
