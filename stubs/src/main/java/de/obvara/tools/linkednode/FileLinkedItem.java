// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

import java.io.File;

/**
 * An item of a linked tree that links a file.
 */
public class FileLinkedItem extends LinkedItem {

	/**
	 * @return <code>true</code> for a node that exists only in the tree, not in the file system
	 */
	public static boolean isVirtual(ILinkedNode node) {
		return (node != null) && !(node instanceof FileLinkedItem);
	}

	private final File file;

	public FileLinkedItem(File file) {
		super(file.getName());
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
