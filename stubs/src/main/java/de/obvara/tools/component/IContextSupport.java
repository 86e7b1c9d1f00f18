// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

/**
 * A component that lives in a context object, such as the instrument that provides it.
 */
public interface IContextSupport {

	public Object getContext();

	public void setContext(Object context) throws ConfigurationException;
}
