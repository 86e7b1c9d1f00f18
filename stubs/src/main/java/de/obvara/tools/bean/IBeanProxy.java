// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.bean;

/**
 * Stands for a bean that is created when first asked for.
 */
public interface IBeanProxy {

	public Object getObject();
}
