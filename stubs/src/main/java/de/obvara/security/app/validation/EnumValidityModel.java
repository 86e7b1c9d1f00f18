// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * The validity model of a path check. In the shell model every certificate of the path must be
 * valid at the date tested; in the chain model each issuer must have been valid when it issued the
 * certificate below it.
 */
public class EnumValidityModel extends EnumItem {

	public static final EnumMeta META = EnumItem.getMeta(EnumValidityModel.class);

	public static final EnumValidityModel SHELL = new EnumValidityModel("shell"); //-NLS-1$

	public static final EnumValidityModel CHAIN = new EnumValidityModel("chain"); //-NLS-1$

	static {
		SHELL.setDefault();
	}

	protected EnumValidityModel(String id) {
		super(id);
	}
}
