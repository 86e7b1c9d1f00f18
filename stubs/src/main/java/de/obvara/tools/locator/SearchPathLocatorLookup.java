// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import de.obvara.tools.file.FileTools;

import java.io.File;

/**
 * Looks up relative locations below the directories of a search path, whose relative entries are
 * taken below a base directory.
 */
public class SearchPathLocatorLookup extends FileLocatorFactory {

	public void setSearchPath(File baseDir, String definition) {
		StringBuilder resolved = new StringBuilder();
		if (definition != null) {
			for (String entry : definition.split(File.pathSeparator)) {
				if (entry.trim().length() == 0) {
					continue;
				}
				File dir = new File(FileTools.trimPath(entry));
				if (!dir.isAbsolute() && baseDir != null) {
					dir = new File(baseDir, dir.getPath());
				}
				if (resolved.length() > 0) {
					resolved.append(File.pathSeparator);
				}
				resolved.append(dir.getPath());
			}
		}
		setSearchPathDefinition(resolved.toString());
	}
}
