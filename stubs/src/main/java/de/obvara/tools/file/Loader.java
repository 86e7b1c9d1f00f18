// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.file;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Loads what a path names: subclasses say what loading a directory or a file means.
 */
public abstract class Loader {

	/**
	 * Load the directory; true when something was loaded. By default each file in it is loaded in
	 * name order, and each subdirectory too if recursive.
	 */
	protected boolean basicLoadDirectory(File dir, boolean recursive, boolean optional, String name)
			throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			throw new IOException("can't list '" + dir + "'");
		}
		Arrays.sort(children);
		boolean loaded = false;
		for (File child : children) {
			String childName = name + "/" + child.getName();
			if (child.isDirectory()) {
				if (recursive) {
					loaded |= basicLoadDirectory(child, recursive, optional, childName);
				}
			} else if (child.isFile()) {
				loaded |= basicLoadFile(child, optional, childName);
			}
		}
		return loaded;
	}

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
