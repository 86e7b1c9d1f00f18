// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.category;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The known categories by id; a category registered later under the same id replaces the former.
 */
public class CategoryRegistry {

	private static final CategoryRegistry ACTIVE = new CategoryRegistry();

	public static CategoryRegistry get() {
		return ACTIVE;
	}

	private final Map<String, ICategory> categories = new LinkedHashMap<String, ICategory>();

	/**
	 * The category registered under id, or null.
	 */
	public synchronized ICategory lookupCategory(String id) {
		return categories.get(id);
	}

	public synchronized void registerCategory(ICategory category) {
		categories.put(category.getId(), category);
	}
}
