// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.converter;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered converters. A value is converted to a type by the first converter whose source
 * type the value has and whose target type is the one asked for; for a string, a converter to
 * {@link Canonical} serves as well.
 */
public class ConverterRegistry {

	private static final ConverterRegistry ACTIVE = new ConverterRegistry();

	public static ConverterRegistry get() {
		return ACTIVE;
	}

	private final List<IConverter<?, ?>> converters = new ArrayList<IConverter<?, ?>>();

	/**
	 * value as type: null stays null, a value of that type is taken as it is, else a registered
	 * converter converts it; a string is also the canonical form of the value, or the text of a
	 * number, boolean, character or enum constant.
	 */
	@SuppressWarnings("unchecked")
	public <T> T convert(Object value, Class<T> type) throws ConversionException {
		if (value == null || type.isInstance(value)) {
			return (T) value;
		}
		IConverter<Object, ?> converter = lookup(value, type);
		if (converter == null && type == String.class) {
			converter = lookup(value, Canonical.class);
			if (converter == null && (value instanceof Number || value instanceof Boolean
					|| value instanceof Character || value instanceof Enum)) {
				return (T) value.toString();
			}
		}
		if (converter == null) {
			throw new ConversionException("no converter from '" + value.getClass().getName() + "' to '"
					+ type.getName() + "'");
		}
		return (T) converter.convert(value);
	}

	@SuppressWarnings("unchecked")
	private synchronized IConverter<Object, ?> lookup(Object value, Class<?> type) {
		for (IConverter<?, ?> converter : converters) {
			if (converter.getTargetType() == type && converter.getSourceType().isInstance(value)) {
				return (IConverter<Object, ?>) converter;
			}
		}
		return null;
	}

	public synchronized void registerConverter(IConverter<?, ?> converter) {
		converters.add(converter);
	}
}
