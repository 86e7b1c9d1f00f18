// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.url;

/**
 * Helpers for URLs and their paths.
 */
public final class URLTools {

	/**
	 * path without its leading '/' characters; null stays null.
	 */
	public static String withoutLeadingSeparator(String path) {
		if (path == null) {
			return null;
		}
		int i = 0;
		while (i < path.length() && path.charAt(i) == '/') {
			i++;
		}
		return path.substring(i);
	}

	private URLTools() {
	}
}
