// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.variable;

import java.util.Map;

/**
 * Named variables of one namespace.
 */
public interface IVariableNamespace {

	public String getVariable(String name);

	/**
	 * All variables of the namespace with their values, as a copy that the caller may change.
	 */
	public Map<String, String> getVariables();

	public void putVariable(String name, String value);
}
