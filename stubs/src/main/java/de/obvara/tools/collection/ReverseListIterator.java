// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.collection;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates a list from its last element to its first.
 */
public class ReverseListIterator implements Iterator {

	private final ListIterator it;

	public ReverseListIterator(List list) {
		it = list.listIterator(list.size());
	}

	public boolean hasNext() {
		return it.hasPrevious();
	}

	public Object next() {
		return it.previous();
	}

	public void remove() {
		it.remove();
	}
}
