// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.range;

/**
 * The context in which a range of (page) indices is read: the smallest, the largest and the
 * current index, all zero based.
 */
public interface IRangeContext {

	public int getCurrent();

	public int getMax();

	public int getMin();
}
