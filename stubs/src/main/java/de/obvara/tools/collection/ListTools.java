// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List helpers.
 */
public final class ListTools {

	private ListTools() {
	}

	/**
	 * A new modifiable list of what iterator has left, in its order.
	 */
	public static <T> List<T> collect(Iterator<T> iterator) {
		List<T> list = new ArrayList<T>();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}

	/**
	 * The first element of list, or null when it is null or empty.
	 */
	/**
	 * The elements of the iterator, as {@link #collect(Iterator)} gives them.
	 */
	public static <T> List<T> toList(Iterator<T> iterator) {
		return collect(iterator);
	}

	public static <T> T first(List<T> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * A new modifiable list holding element.
	 */
	public static <T> List<T> with(T element) {
		List<T> list = new ArrayList<T>();
		list.add(element);
		return list;
	}

	/**
	 * A new modifiable list holding the elements.
	 */
	@SafeVarargs
	public static <T> List<T> with(T... elements) {
		List<T> list = new ArrayList<T>(elements.length);
		for (T element : elements) {
			list.add(element);
		}
		return list;
	}
}
