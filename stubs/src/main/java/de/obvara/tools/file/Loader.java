// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.file;

import java.io.File;
import java.io.IOException;

/**
 * Loads what a path names: subclasses say what loading a directory or a file means.
 */
public abstract class Loader {

	/**
	 * Load the directory; true when something was loaded.
	 */
	protected abstract boolean basicLoadDirectory(File dir, boolean recursive, boolean optional, String name)
			throws IOException;

	/**
	 * Load the file; true when something was loaded.
	 */
	protected abstract boolean basicLoadFile(File file, boolean optional, String name) throws IOException;

	/**
	 * Load path, resolved against base. A path that does not exist is an error unless optional.
	 */
	public boolean load(File base, String path, boolean recursive, boolean optional) throws IOException {
		File file = FileTools.resolvePath(base, path);
		if (file.isDirectory()) {
			return basicLoadDirectory(file, recursive, optional, path);
		}
		if (file.isFile()) {
			return basicLoadFile(file, optional, path);
		}
		if (optional) {
			return false;
		}
		throw new IOException("'" + file + "' does not exist");
	}
}
