// Stand-in for the maker's de.obvara.servlet library, which no registry serves.
package de.obvara.servlet.common;

import jakarta.servlet.ServletRequest;

/**
 * Helpers for servlet requests.
 */
public final class ServletTools {

	/**
	 * The value of the request parameter name: its only value as a string, an array of strings
	 * when it is given more than once, defaultValue when it is not given.
	 */
	public static Object getRequestParameterObject(ServletRequest request, String name, Object defaultValue) {
		String[] values = request.getParameterValues(name);
		if (values == null || values.length == 0) {
			return defaultValue;
		}
		return values.length == 1 ? values[0] : values;
	}

	private ServletTools() {
	}
}
