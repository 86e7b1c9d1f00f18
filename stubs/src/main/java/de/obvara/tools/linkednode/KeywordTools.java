// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

import java.util.List;

/**
 * Helpers for keywords.
 */
public class KeywordTools {

	/**
	 * The keywords as text that {@link Keyword#parseKeywords(String)} reads back.
	 */
	public static String createKeywordString(List<Keyword> keywords) {
		StringBuilder builder = new StringBuilder();
		for (Keyword keyword : keywords) {
			if (builder.length() > 0) {
				builder.append(", "); //$NON-NLS-1$
			}
			builder.append(keyword.getName());
		}
		return builder.toString();
	}

	private KeywordTools() {
	}
}
