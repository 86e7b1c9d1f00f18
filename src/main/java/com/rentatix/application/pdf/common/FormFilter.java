package com.rentatix.application.pdf.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * Which form fields a filter takes: all, those named, or all but those named.
 */
public class FormFilter extends EnumItem {

	public static final EnumMeta META = getMeta(FormFilter.class);

	public static final FormFilter ALL = new FormFilter("all", "All fields"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final FormFilter INCLUDE = new FormFilter("include", "Only the fields chosen"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final FormFilter EXCLUDE = new FormFilter("exclude", "All but the fields chosen"); //$NON-NLS-1$ //$NON-NLS-2$

	static {
		ALL.setDefault();
	}

	protected FormFilter(String id, String label) {
		super(id, label);
	}

	/**
	 * Does the filter take the field of the qualified name, given the names chosen?
	 */
	public boolean accepts(String name, java.util.List<String> names) {
		if (this == INCLUDE) {
			return names.contains(name);
		}
		if (this == EXCLUDE) {
			return !names.contains(name);
		}
		return true;
	}
}
