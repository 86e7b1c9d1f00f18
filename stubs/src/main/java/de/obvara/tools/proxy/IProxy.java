// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.proxy;

/**
 * Stands for an object that is made (realized) when it is first needed.
 */
public interface IProxy {

	/**
	 * The object stood for, realized now if it is not yet.
	 */
	public Object getRealized();
}
