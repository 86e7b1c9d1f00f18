// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation.isismtt;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * Which certificates of a path are checked by OCSP: only the end entity, or all but the trust
 * anchor.
 */
public class EnumOCSPDepth extends EnumItem {

	public static final EnumMeta META = EnumItem.getMeta(EnumOCSPDepth.class);

	public static final EnumOCSPDepth END_ENTITY = new EnumOCSPDepth("endEntity"); //-NLS-1$

	public static final EnumOCSPDepth PATH = new EnumOCSPDepth("path"); //-NLS-1$

	static {
		END_ENTITY.setDefault();
	}

	protected EnumOCSPDepth(String id) {
		super(id);
	}
}
