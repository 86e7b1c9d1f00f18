// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * An object that names the class loader its classes come from.
 */
public interface IClassLoaderSupport {

	public ClassLoader getClassLoader();
}
