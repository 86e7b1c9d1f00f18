// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

/**
 * A node of a linked tree: a folder or an item, with a name.
 */
public interface ILinkedNode {

	public String getName();

	/**
	 * @return The folder holding this node, <code>null</code> for the root
	 */
	public ILinkedFolder getParent();

	public boolean isFolder();
}
