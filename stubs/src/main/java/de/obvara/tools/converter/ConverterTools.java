// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.converter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Conversion helpers on top of the {@link ConverterRegistry}.
 */
public final class ConverterTools {

	private ConverterTools() {
	}

	/**
	 * Each element of value (an array, a collection, or a single object) converted to type; null
	 * gives an empty list.
	 */
	public static <T> List<T> convertAll(Object value, Class<T> type) throws ConversionException {
		List<T> result = new ArrayList<T>();
		if (value == null) {
			return result;
		}
		if (value instanceof Collection) {
			for (Object element : (Collection<?>) value) {
				result.add(ConverterRegistry.get().convert(element, type));
			}
		} else if (value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++) {
				result.add(ConverterRegistry.get().convert(Array.get(value, i), type));
			}
		} else {
			result.add(ConverterRegistry.get().convert(value, type));
		}
		return result;
	}
}
