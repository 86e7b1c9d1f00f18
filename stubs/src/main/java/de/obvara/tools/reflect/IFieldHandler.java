// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * The implementation of a value, read and written for a receiver.
 */
public interface IFieldHandler {

	public Object getValue(Object receiver) throws FieldException;

	/**
	 * Set the value and answer the one it replaced.
	 */
	public Object setValue(Object receiver, Object value) throws FieldException;
}
