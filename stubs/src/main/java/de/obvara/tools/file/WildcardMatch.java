// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.file;

/**
 * Matches text against a pattern in which '*' stands for any run of characters (also none) and
 * '?' for any one character; letters are compared ignoring case.
 */
public class WildcardMatch {

	public WildcardMatch() {
		super();
	}

	/**
	 * true when the whole of text fits pattern; null never matches.
	 */
	public boolean match(String pattern, String text) {
		if (pattern == null || text == null) {
			return false;
		}
		int p = 0;
		int t = 0;
		int starP = -1;
		int starT = 0;
		while (t < text.length()) {
			if (p < pattern.length() && (pattern.charAt(p) == '?' || same(pattern.charAt(p), text.charAt(t)))) {
				p++;
				t++;
			} else if (p < pattern.length() && pattern.charAt(p) == '*') {
				starP = p++;
				starT = t;
			} else if (starP >= 0) {
				p = starP + 1;
				t = ++starT;
			} else {
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*') {
			p++;
		}
		return p == pattern.length();
	}

	private static boolean same(char a, char b) {
		return a == b || Character.toLowerCase(a) == Character.toLowerCase(b)
				|| Character.toUpperCase(a) == Character.toUpperCase(b);
	}
}
