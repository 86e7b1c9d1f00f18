// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * How a text and an icon share a block: side by side, above each other or on top of each other.
 * Text left of the icon is the default.
 */
public class EnumBlockLayout extends EnumItem {

	public static final EnumMeta META = getMeta(EnumBlockLayout.class);

	public static final EnumBlockLayout TEXT_LEFT_OF_ICON = new EnumBlockLayout("textLeftOfIcon", "Text left of the image", true); //$NON-NLS-1$

	public static final EnumBlockLayout TEXT_RIGHT_OF_ICON = new EnumBlockLayout("textRightOfIcon", "Text right of the image", true); //$NON-NLS-1$

	public static final EnumBlockLayout TEXT_ABOVE_ICON = new EnumBlockLayout("textAboveIcon", "Text above the image", false); //$NON-NLS-1$

	public static final EnumBlockLayout TEXT_BELOW_ICON = new EnumBlockLayout("textBelowIcon", "Text below the image", false); //$NON-NLS-1$

	public static final EnumBlockLayout OVERLAY = new EnumBlockLayout("overlay", "Text over the image", false); //$NON-NLS-1$

	static {
		TEXT_LEFT_OF_ICON.setDefault();
	}

	private final boolean horizontal;

	protected EnumBlockLayout(String id, String label, boolean horizontal) {
		super(id, label);
		this.horizontal = horizontal;
	}

	/**
	 * Are text and icon side by side?
	 */
	public boolean isHorizontal() {
		return horizontal;
	}
}
