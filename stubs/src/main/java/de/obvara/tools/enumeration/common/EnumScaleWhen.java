// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * When an object is scaled into its place: always, never, only when too big or only when too
 * small. Always is the default.
 */
public class EnumScaleWhen extends EnumItem {

	public static final EnumMeta META = getMeta(EnumScaleWhen.class);

	public static final EnumScaleWhen ALWAYS = new EnumScaleWhen("always", "Always"); //$NON-NLS-1$

	public static final EnumScaleWhen NEVER = new EnumScaleWhen("never", "Never"); //$NON-NLS-1$

	public static final EnumScaleWhen TOOBIG = new EnumScaleWhen("tooBig", "When too big"); //$NON-NLS-1$

	public static final EnumScaleWhen TOOSMALL = new EnumScaleWhen("tooSmall", "When too small"); //$NON-NLS-1$

	static {
		ALWAYS.setDefault();
	}

	protected EnumScaleWhen(String id, String label) {
		super(id, label);
	}
}
