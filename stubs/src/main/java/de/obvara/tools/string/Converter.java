// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.string;

/**
 * Converts texts to values, with a default for what does not convert.
 */
public final class Converter {

	private Converter() {
	}

	public static int asInteger(Object value, int defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
