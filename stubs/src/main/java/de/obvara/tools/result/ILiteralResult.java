// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.result;

/**
 * A result held as a value in memory.
 */
public interface ILiteralResult extends IResult {

	public Object getValue();
}
