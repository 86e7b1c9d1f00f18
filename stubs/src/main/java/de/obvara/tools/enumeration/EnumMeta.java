// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items of one enumeration class by id, in the order of their declaration, and the default
 * item. T is the enumeration class.
 */
public class EnumMeta<T extends EnumItem> {

	private int declared;

	private EnumItem defaultItem;

	private final Map<String, EnumItem> items = new LinkedHashMap<String, EnumItem>();

	EnumMeta() {
	}

	/**
	 * The default item, or null when the enumeration names none.
	 */
	@SuppressWarnings("unchecked")
	public synchronized T getDefault() {
		return (T) defaultItem;
	}

	/**
	 * The item with id (compared exactly, else ignoring case), or null.
	 */
	@SuppressWarnings("unchecked")
	public synchronized T getItem(String id) {
		if (id == null) {
			return null;
		}
		EnumItem item = items.get(id);
		if (item != null) {
			return (T) item;
		}
		for (EnumItem candidate : items.values()) {
			if (candidate.getId().equalsIgnoreCase(id)) {
				return (T) candidate;
			}
		}
		return null;
	}

	/**
	 * All items in the order of declaration.
	 */
	public synchronized EnumItem[] getItems() {
		return items.values().toArray(new EnumItem[items.size()]);
	}

	/**
	 * The item with id as {@link #getItem(String)} finds it, else the default item.
	 */
	public synchronized T getItemOrDefault(String id) {
		T item = getItem(id);
		return item == null ? getDefault() : item;
	}

	/**
	 * Add item; the answer is its position in the order of declaration.
	 */
	synchronized int register(EnumItem item) {
		items.put(item.getId(), item);
		return declared++;
	}

	synchronized void setDefault(EnumItem item) {
		defaultItem = item;
	}
}
