// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.template.model;

import java.util.List;

/**
 * Holds the variables ({@link TextVariable}) and groups of variables ({@link TextVariableGroup})
 * that a template may use, in the order they were added.
 */
public interface IVariableNodeContainer {

	/**
	 * Add node (a variable or a group) at the end.
	 */
	public void addNode(Object node);

	/**
	 * The variables and groups held here.
	 */
	public List<Object> getNodes();
}
