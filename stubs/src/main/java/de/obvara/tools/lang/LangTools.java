// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.lang;

import java.util.Objects;

/**
 * Language level helpers.
 */
public final class LangTools {

	private LangTools() {
	}

	/**
	 * true when both are null or a equals b.
	 */
	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
