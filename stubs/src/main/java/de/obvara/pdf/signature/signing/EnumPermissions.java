// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.signing;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * The changes a certification signature permits (/P of the DocMDP transform parameters): 1 no
 * changes, 2 filling in forms and signing, 3 also annotating.
 */
public class EnumPermissions extends EnumItem {

	public static final EnumMeta META = getMeta(EnumPermissions.class);

	public static final EnumPermissions NO_CHANGES = new EnumPermissions("noChanges", "No changes", 1); //$NON-NLS-1$ //$NON-NLS-2$

	public static final EnumPermissions FORM_FILL = new EnumPermissions("formFill", //$NON-NLS-1$
			"Fill in forms and sign", 2); //$NON-NLS-1$

	public static final EnumPermissions FORM_FILL_ANNOTATE = new EnumPermissions("formFillAnnotate", //$NON-NLS-1$
			"Fill in forms, sign and annotate", 3); //$NON-NLS-1$

	static {
		FORM_FILL.setDefault();
	}

	private final int value;

	protected EnumPermissions(String id, String label, int value) {
		super(id, label);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
