// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

import java.util.List;

/**
 * A folder of a linked tree.
 */
public interface ILinkedFolder extends ILinkedNode {

	public void addChild(ILinkedNode node);

	public List<ILinkedNode> getChildren();
}
