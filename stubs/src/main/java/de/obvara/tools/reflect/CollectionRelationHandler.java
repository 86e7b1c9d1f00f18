// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Relates a container to its elements: a collection or other iterable to its elements in their
 * order, an array to its items, a map to its values. Null is related to nothing, any other
 * object to itself.
 */
public class CollectionRelationHandler implements IRelationHandler {

	public CollectionRelationHandler() {
		super();
	}

	public List<Object> getRelated(Object source) {
		if (source == null) {
			return Collections.emptyList();
		}
		List<Object> result = new ArrayList<Object>();
		if (source instanceof Map) {
			result.addAll(((Map<?, ?>) source).values());
		} else if (source instanceof Iterable) {
			for (Object element : (Iterable<?>) source) {
				result.add(element);
			}
		} else if (source instanceof Object[]) {
			result.addAll(Arrays.asList((Object[]) source));
		} else if (source.getClass().isArray()) {
			int length = java.lang.reflect.Array.getLength(source);
			for (int i = 0; i < length; i++) {
				result.add(java.lang.reflect.Array.get(source, i));
			}
		} else {
			result.add(source);
		}
		return result;
	}
}
