// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * A thread safe attribute store.
 */
public class AttributeMap implements IAttributeSupport {

	private final Map<Object, Object> map = new HashMap<Object, Object>();

	public synchronized void clear() {
		map.clear();
	}

	public synchronized Object get(Object key) {
		return map.get(key);
	}

	public synchronized Object put(Object key, Object value) {
		return map.put(key, value);
	}

	public synchronized Object remove(Object key) {
		return map.remove(key);
	}

	public synchronized Object getAttribute(Object key) {
		return map.get(key);
	}

	public synchronized Object removeAttribute(Object key) {
		return map.remove(key);
	}

	public synchronized Object setAttribute(Object key, Object value) {
		return map.put(key, value);
	}
}
