// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * An object whose class loader can be read and set.
 */
public interface IClassLoaderAccess extends IClassLoaderSupport {

	public void setClassLoader(ClassLoader classLoader);
}
