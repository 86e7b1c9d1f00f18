// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.adapter;

/**
 * Adapter lookup: an object is its own adapter when it has the type asked for, else the
 * registered adapter factories are asked.
 */
public final class AdapterTools {

	private AdapterTools() {
	}

	/**
	 * The adapter of object for type, or defaultValue when there is none.
	 */
	public static Object getAdapter(Object object, Class<?> type, Object defaultValue) {
		Object adapter = getAdapter(object, type);
		return adapter == null ? defaultValue : adapter;
	}

	/**
	 * The adapter of object for type, or null (also for a null object).
	 */
	public static <X> X getAdapter(Object object, Class<X> type) {
		if (object == null) {
			return null;
		}
		if (type.isInstance(object)) {
			return type.cast(object);
		}
		return AdapterOutlet.get().getAdapter(object, type);
	}
}
