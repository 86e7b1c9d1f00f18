// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing.
 */
public class EmptyIterator implements Iterator {

	/**
	 * The one instance; it holds no state.
	 */
	public static final EmptyIterator UNIQUE = new EmptyIterator();

	protected EmptyIterator() {
		super();
	}

	public boolean hasNext() {
		return false;
	}

	public Object next() {
		throw new NoSuchElementException();
	}
}
