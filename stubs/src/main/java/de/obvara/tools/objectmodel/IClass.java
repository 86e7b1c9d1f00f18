// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.objectmodel;

/**
 * A class of the object model: the methods registered for the Java type its selector chooses.
 */
public interface IClass {

	public FunctorMethod[] getMethods();

	public String getName();

	public IClassSelector getSelector();

	/**
	 * The method named name, or null.
	 */
	public FunctorMethod lookupMethod(String name);
}
