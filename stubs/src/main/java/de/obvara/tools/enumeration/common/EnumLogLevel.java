// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * The log levels; the id of each item is the name of its {@link java.util.logging.Level}, so
 * that Level.parse reads a stored id.
 */
public class EnumLogLevel extends EnumItem {

	public static final EnumMeta META = getMeta(EnumLogLevel.class);

	public static final EnumLogLevel OFF = new EnumLogLevel("OFF"); //$NON-NLS-1$

	public static final EnumLogLevel SEVERE = new EnumLogLevel("SEVERE"); //$NON-NLS-1$

	public static final EnumLogLevel WARNING = new EnumLogLevel("WARNING"); //$NON-NLS-1$

	public static final EnumLogLevel INFO = new EnumLogLevel("INFO"); //$NON-NLS-1$

	public static final EnumLogLevel CONFIG = new EnumLogLevel("CONFIG"); //$NON-NLS-1$

	public static final EnumLogLevel FINE = new EnumLogLevel("FINE"); //$NON-NLS-1$

	public static final EnumLogLevel FINER = new EnumLogLevel("FINER"); //$NON-NLS-1$

	public static final EnumLogLevel FINEST = new EnumLogLevel("FINEST"); //$NON-NLS-1$

	public static final EnumLogLevel ALL = new EnumLogLevel("ALL"); //$NON-NLS-1$

	static {
		INFO.setDefault();
	}

	protected EnumLogLevel(String id) {
		super(id);
	}
}
