// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * An object whose values can be read and written by name, without going through handlers.
 */
public interface IBasicAccessSupport {

	public Object basicGetValue(String name) throws FieldException;

	/**
	 * Set the value named name and answer the one it replaced.
	 */
	public Object basicSetValue(String name, Object value) throws FieldException;
}
