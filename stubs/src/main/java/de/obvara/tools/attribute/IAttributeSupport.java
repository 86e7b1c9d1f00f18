// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.attribute;

/**
 * An object that holds user defined attributes.
 */
public interface IAttributeSupport {

	public Object getAttribute(Object key);

	public Object removeAttribute(Object key);

	public Object setAttribute(Object key, Object value);
}
