// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.tag;

/**
 * The tag "visible", which says to whom an object is shown (for example "expert").
 */
public final class TagVisible {

	/**
	 * The key of the tag.
	 */
	private static final String KEY = "visible"; //$NON-NLS-1$

	private TagVisible() {
	}

	/**
	 * true when object has the tag "visible" with the given value.
	 */
	public static boolean isVisibleEqual(Object object, String value) {
		String visible = TagTools.getTag(object, KEY);
		return visible != null && visible.equals(value);
	}
}
