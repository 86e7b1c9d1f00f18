// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * Vertical alignment in PDF space (y up); its weight is the share (0 to 100) of the free space
 * below the aligned object. Center is the default.
 */
public class EnumVAlign extends EnumItem {

	public static final EnumMeta META = getMeta(EnumVAlign.class);

	public static final EnumVAlign TOP = new EnumVAlign("top", "Top", 100); //$NON-NLS-1$

	public static final EnumVAlign CENTER = new EnumVAlign("center", "Center", 50); //$NON-NLS-1$

	public static final EnumVAlign BOTTOM = new EnumVAlign("bottom", "Bottom", 0); //$NON-NLS-1$

	static {
		CENTER.setDefault();
	}

	private final int weight;

	protected EnumVAlign(String id, String label, int weight) {
		super(id, label);
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}
}
