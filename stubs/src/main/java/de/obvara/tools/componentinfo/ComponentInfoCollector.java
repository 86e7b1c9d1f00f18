// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.componentinfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Collects the component information of the jars in a set of paths (jar files, or directories whose
 * jars are read). Paths that do not exist are skipped.
 */
public class ComponentInfoCollector {

	private final List<File> paths = new ArrayList<File>();

	public ComponentInfoCollector() {
		super();
	}

	public void addPath(File path) {
		paths.add(path);
	}

	private void collect(File jar, Map<String, ComponentInfo> table) throws IOException {
		String name = null;
		String version = null;
		String vendor = null;
		try (JarFile jarFile = new JarFile(jar)) {
			Manifest manifest = jarFile.getManifest();
			if (manifest != null) {
				Attributes main = manifest.getMainAttributes();
				name = first(main, "Implementation-Title", "Bundle-Name", "Bundle-SymbolicName"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				version = first(main, "Implementation-Version", "Bundle-Version", "Specification-Version"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				vendor = first(main, "Implementation-Vendor", "Bundle-Vendor"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (IOException e) {
			throw new IOException("can't read component info of '" + jar + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (name == null) {
			name = jar.getName().replaceFirst("\\.jar$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		table.put(jar.getName(), new ComponentInfo(name, version, vendor, jar));
	}

	private static String first(Attributes attributes, String... keys) {
		for (String key : keys) {
			String value = attributes.getValue(key);
			if (value != null && value.trim().length() > 0) {
				return value.trim();
			}
		}
		return null;
	}

	/**
	 * The component information by jar file name, sorted by that name.
	 * 
	 * @throws IOException
	 *             if a jar can not be read
	 */
	public Map<String, ComponentInfo> getInfoTable() throws IOException {
		Map<String, ComponentInfo> table = new TreeMap<String, ComponentInfo>();
		for (File path : paths) {
			if (path.isDirectory()) {
				File[] files = path.listFiles();
				if (files == null) {
					throw new IOException("can't list '" + path + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				Arrays.sort(files);
				for (File file : files) {
					if (file.isFile() && file.getName().toLowerCase().endsWith(".jar")) { //$NON-NLS-1$
						collect(file, table);
					}
				}
			} else if (path.isFile()) {
				collect(path, table);
			}
		}
		return table;
	}
}
