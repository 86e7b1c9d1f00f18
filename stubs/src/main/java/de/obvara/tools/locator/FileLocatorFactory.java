// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import de.obvara.tools.file.FileTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes file locators from paths. An absolute path is taken as it is. A relative path names the
 * existing file below the working directory, else the first existing one below the directories of
 * the search path; a file that exists nowhere yet is placed below the working directory.
 */
public class FileLocatorFactory implements ILocatorFactory {

	private final List<File> searchPath = new ArrayList<File>();

	public FileLocatorFactory() {
		super();
	}

	public ILocator createLocator(String location) throws IOException {
		if (location == null) {
			throw new IOException("missing path"); //$NON-NLS-1$
		}
		String path = FileTools.trimPath(location);
		if (path.length() == 0) {
			throw new IOException("empty path"); //$NON-NLS-1$
		}
		File file = new File(path);
		if (file.isAbsolute() || file.exists()) {
			return new FileLocator(file);
		}
		synchronized (searchPath) {
			for (File dir : searchPath) {
				File candidate = new File(dir, path);
				if (candidate.exists()) {
					return new FileLocator(candidate);
				}
			}
		}
		return new FileLocator(file.getAbsoluteFile());
	}

	/**
	 * Set the directories searched for relative paths, separated by the platform's path separator
	 * (':' or ';').
	 */
	public void setSearchPathDefinition(String definition) {
		synchronized (searchPath) {
			searchPath.clear();
			if (definition == null) {
				return;
			}
			for (String entry : definition.split(File.pathSeparator)) {
				if (entry.trim().length() > 0) {
					searchPath.add(new File(FileTools.trimPath(entry)));
				}
			}
		}
	}
}
