// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.template.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The top of a tree of template variables.
 */
public class VariableSet implements IVariableNodeContainer {

	private final List<Object> nodes = new ArrayList<Object>();

	public VariableSet() {
		super();
	}

	public synchronized void addNode(Object node) {
		nodes.add(node);
	}

	public synchronized List<Object> getNodes() {
		return Collections.unmodifiableList(new ArrayList<Object>(nodes));
	}
}
