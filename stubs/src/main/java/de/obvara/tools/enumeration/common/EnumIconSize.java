// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * The sizes in which icons are shown; medium is the default.
 */
public class EnumIconSize extends EnumItem {

	public static final EnumMeta META = getMeta(EnumIconSize.class);

	public static final EnumIconSize XSMALL = new EnumIconSize("xsmall"); //$NON-NLS-1$

	public static final EnumIconSize SMALL = new EnumIconSize("small"); //$NON-NLS-1$

	public static final EnumIconSize MEDIUM = new EnumIconSize("medium"); //$NON-NLS-1$

	public static final EnumIconSize LARGE = new EnumIconSize("large"); //$NON-NLS-1$

	public static final EnumIconSize XLARGE = new EnumIconSize("xlarge"); //$NON-NLS-1$

	static {
		MEDIUM.setDefault();
	}

	protected EnumIconSize(String id) {
		super(id);
	}
}
