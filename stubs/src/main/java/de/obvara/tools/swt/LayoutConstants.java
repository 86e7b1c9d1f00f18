// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

/**
 * Sizes shared by the layouts of the screens.
 */
public class LayoutConstants {

	/**
	 * The width hint, in pixels, of an entry field or a text beside it.
	 */
	public static int getEntryFieldWidth() {
		return 300;
	}

	private LayoutConstants() {
	}
}
