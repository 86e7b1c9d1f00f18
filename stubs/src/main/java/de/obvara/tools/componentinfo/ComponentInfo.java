// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.componentinfo;

import java.io.File;

/**
 * Name, version and vendor of a software component (a jar), read from its manifest.
 */
public class ComponentInfo {

	private final String name;

	private final String version;

	private final String vendor;

	private final File location;

	/**
	 * @param name
	 *            the component's name
	 * @param version
	 *            its version, null if unknown
	 * @param vendor
	 *            its vendor, null if unknown
	 * @param location
	 *            the file it was read from
	 */
	public ComponentInfo(String name, String version, String vendor, File location) {
		super();
		this.name = name;
		this.version = version;
		this.vendor = vendor;
		this.location = location;
	}

	public File getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return toStringShort() + (vendor == null ? "" : ", " + vendor) + " (" + location + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Name and version, e.g. "dom4j 1.6.1".
	 */
	public String toStringShort() {
		return name + " " + (version == null ? "?" : version); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
