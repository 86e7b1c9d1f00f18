// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.collection;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An {@link Enumeration} seen as an {@link Iterator}.
 */
public class EnumerationIterator<T> implements Iterator<T> {

	private final Enumeration<T> enumeration;

	public EnumerationIterator(Enumeration<T> enumeration) {
		super();
		this.enumeration = enumeration;
	}

	public boolean hasNext() {
		return enumeration.hasMoreElements();
	}

	public T next() {
		return enumeration.nextElement();
	}
}
