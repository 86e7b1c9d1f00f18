// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.string;

/**
 * Converts texts to values, with a default for what does not convert.
 */
public final class Converter {

	private Converter() {
	}

	/**
	 * The numbers of a list separated by ';' or ',' ("190;225;99"); an entry that is no number
	 * gives 0, null or empty text an empty array.
	 */
	/**
	 * "true" or "false" in any case; defaultValue for null or any other text.
	 */
	public static boolean asBoolean(String value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		String text = value.trim();
		if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) { //$NON-NLS-1$ //$NON-NLS-2$
			return Boolean.parseBoolean(text);
		}
		return defaultValue;
	}

	public static int[] asIntArray(String value) {
		if (value == null || value.trim().length() == 0) {
			return new int[0];
		}
		String[] parts = value.split("[;,]"); //$NON-NLS-1$
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = asInteger(parts[i], 0);
		}
		return result;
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
