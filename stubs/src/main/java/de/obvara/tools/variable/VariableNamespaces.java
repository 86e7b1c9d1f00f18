// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.variable;

import java.util.HashMap;
import java.util.Map;

/**
 * The variable namespaces by id.
 */
public class VariableNamespaces {

	private static final VariableNamespaces ACTIVE = new VariableNamespaces();

	public static VariableNamespaces get() {
		return ACTIVE;
	}

	private final Map<String, IVariableNamespace> namespaces = new HashMap<String, IVariableNamespace>();

	public synchronized IVariableNamespace getNamespace(String id) {
		return namespaces.get(id);
	}

	public synchronized void setNamespace(String id, IVariableNamespace namespace) {
		namespaces.put(id, namespace);
	}
}
