// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.valueholder;

/**
 * Holds one value, which others may read and replace.
 */
public interface IValueHolder {

	public Object get();

	public void set(Object value);
}
