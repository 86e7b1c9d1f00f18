// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.linkednode;

import java.util.List;

/**
 * An item of a linked tree, tagged with keywords.
 */
public interface ILinkedItem extends ILinkedNode {

	public List<Keyword> getKeywords();

	public void setKeywords(List<Keyword> keywords);
}
