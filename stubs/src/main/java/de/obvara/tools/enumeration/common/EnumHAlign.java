// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * Horizontal alignment; its weight is the share (0 to 100) of the free space left of the aligned
 * object. Center is the default.
 */
public class EnumHAlign extends EnumItem {

	public static final EnumMeta META = getMeta(EnumHAlign.class);

	public static final EnumHAlign LEFT = new EnumHAlign("left", "Left", 0); //$NON-NLS-1$

	public static final EnumHAlign CENTER = new EnumHAlign("center", "Center", 50); //$NON-NLS-1$

	public static final EnumHAlign RIGHT = new EnumHAlign("right", "Right", 100); //$NON-NLS-1$

	static {
		CENTER.setDefault();
	}

	private final int weight;

	protected EnumHAlign(String id, String label, int weight) {
		super(id, label);
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}
}
