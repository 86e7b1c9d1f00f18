// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.variable;

/**
 * Named variables of one namespace.
 */
public interface IVariableNamespace {

	public String getVariable(String name);

	public void putVariable(String name, String value);
}
