// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.proxyenvironment;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * How the program connects to servers: directly, as the system (the Java runtime and its
 * settings) says, or through a given HTTP proxy. The default is the system's way.
 */
public class EnumConnectionType extends EnumItem {

	public static final EnumMeta META = getMeta(EnumConnectionType.class);

	public static final EnumConnectionType DIRECT = new EnumConnectionType("direct"); //$NON-NLS-1$

	public static final EnumConnectionType SYSTEM = new EnumConnectionType("system"); //$NON-NLS-1$

	public static final EnumConnectionType PROXY = new EnumConnectionType("proxy"); //$NON-NLS-1$

	static {
		SYSTEM.setDefault();
	}

	protected EnumConnectionType(String id) {
		super(id);
	}

	public boolean isDirect() {
		return this == DIRECT;
	}

	public boolean isProxy() {
		return this == PROXY;
	}

	public boolean isSystem() {
		return this == SYSTEM;
	}
}
