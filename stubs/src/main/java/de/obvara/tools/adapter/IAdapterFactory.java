// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.adapter;

/**
 * Adapts objects of a base type to other types.
 */
public interface IAdapterFactory<T> {

	/**
	 * The adapter of adaptable for adapterType, or null.
	 */
	public <X> X getAdapter(T adaptable, Class<X> adapterType);

	public Class<T> getBaseType();
}
