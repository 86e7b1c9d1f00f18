// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * Arguments of a call: positional values, each with an optional name.
 */
public interface IArgs {

	/**
	 * The value named name, or null.
	 */
	public Object get(String name);

	/**
	 * true when an argument of that name exists, even with a null value.
	 */
	public boolean isDefined(String name);

	public int size();
}
