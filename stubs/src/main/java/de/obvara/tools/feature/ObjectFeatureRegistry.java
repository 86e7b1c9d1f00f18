// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feature implementations by feature and object type. A lookup answers the implementation of the
 * first declaration whose type the object is an instance of, in the order of declaration.
 */
public class ObjectFeatureRegistry implements IObjectFeatureRegistry {

	/**
	 * One declaration: the objects of type get impl.
	 */
	private static final class Entry {

		final IObjectFeatureImpl impl;

		final Class<?> type;

		Entry(Class<?> type, IObjectFeatureImpl impl) {
			this.type = type;
			this.impl = impl;
		}
	}

	private final Map<IObjectFeature, List<Entry>> features = new HashMap<IObjectFeature, List<Entry>>();

	public ObjectFeatureRegistry() {
		super();
	}

	public synchronized IObjectFeatureImpl lookupFeatureImpl(IObjectFeature feature, Object o) {
		List<Entry> entries = features.get(feature);
		if (entries == null || o == null) {
			return null;
		}
		for (Entry entry : entries) {
			if (entry.type.isInstance(o)) {
				return entry.impl;
			}
		}
		return null;
	}

	public synchronized void registerFeatureImpl(IObjectFeature feature, Class<?> type, IObjectFeatureImpl impl) {
		features.computeIfAbsent(feature, f -> new ArrayList<Entry>()).add(new Entry(type, impl));
	}
}
