// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

import de.obvara.tools.digest.IDigest;
import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorFactory;
import de.obvara.tools.locator.ILocatorSupport;
import de.obvara.tools.locator.LocatorTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Typed access to arguments. A missing value (or null arguments) gives the default.
 */
public final class ArgTools {

	/**
	 * The nested arguments under key; a {@link Map} there is turned into arguments.
	 */
	public static IArgs getArgs(IArgs args, String key, IArgs defaultValue) {
		Object value = getValue(args, key);
		if (value instanceof IArgs) {
			return (IArgs) value;
		}
		if (value instanceof Map) {
			return toArgs(value);
		}
		return defaultValue;
	}

	/**
	 * The value under key as boolean: a {@link Boolean}, or a text that is "true" in any case.
	 */
	public static boolean getBool(IArgs args, String key, boolean defaultValue) {
		Object value = getValue(args, key);
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof String && ((String) value).trim().length() > 0) {
			return Boolean.parseBoolean(((String) value).trim());
		}
		return defaultValue;
	}

	/**
	 * The value under key as characters: a char array as it is, a text as its characters.
	 */
	public static char[] getCharArray(IArgs args, String key, char[] defaultValue) {
		Object value = getValue(args, key);
		if (value instanceof char[]) {
			return (char[]) value;
		}
		if (value instanceof String) {
			return ((String) value).toCharArray();
		}
		return defaultValue;
	}

	/**
	 * The value under key as date: a {@link Date}, a {@link Calendar}, or a number of milliseconds
	 * since 1970.
	 */
	public static Date getDate(IArgs args, String key, Date defaultValue) {
		Object value = getValue(args, key);
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Calendar) {
			return ((Calendar) value).getTime();
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		return defaultValue;
	}

	/**
	 * The digest under key, or null.
	 */
	public static IDigest getDigest(IArgs args, String key) {
		Object value = getValue(args, key);
		return value instanceof IDigest ? (IDigest) value : null;
	}

	/**
	 * The byte under key: a number as it is, a text as a decimal number; else defaultValue.
	 */
	public static byte getByte(IArgs args, String key, byte defaultValue) {
		Object value = getValue(args, key);
		if (value instanceof Number) {
			return ((Number) value).byteValue();
		}
		if (value instanceof String) {
			try {
				return (byte) Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/**
	 * The bytes under key: a byte array as it is, a text as hex digits; else defaultValue.
	 */
	public static byte[] getByteArray(IArgs args, String key, byte[] defaultValue) {
		Object value = getValue(args, key);
		if (value instanceof byte[]) {
			return (byte[]) value;
		}
		if (value instanceof String) {
			String hex = ((String) value).replaceAll("\\s", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) { //$NON-NLS-1$
				return defaultValue;
			}
			byte[] result = new byte[hex.length() / 2];
			for (int i = 0; i < result.length; i++) {
				result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return result;
		}
		return defaultValue;
	}

	/**
	 * The value under key as number: a {@link Number}, or a text that is an integer.
	 */
	public static int getInt(IArgs args, String key, int defaultValue) {
		Object value = getValue(args, key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/**
	 * The long under key: a number as it is, a text as a decimal number; else defaultValue.
	 */
	public static long getLong(IArgs args, String key, long defaultValue) {
		Object value = getValue(args, key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/**
	 * The item of meta under key: an item as it is, a text as the id of an item; else null.
	 */
	public static EnumItem getEnumItem(IArgs args, EnumMeta meta, String key) {
		Object value = getValue(args, key);
		if (value instanceof EnumItem) {
			return (EnumItem) value;
		}
		if (value instanceof String) {
			return meta.getItem(((String) value).trim());
		}
		return null;
	}

	/**
	 * The item of meta under key as {@link #getEnumItem(IArgs, EnumMeta, String)} finds it, else
	 * the item with the id defaultId; null when there is neither.
	 */
	public static EnumItem getEnumItem(IArgs args, EnumMeta meta, String key, String defaultId) {
		EnumItem item = getEnumItem(args, meta, key);
		return item == null ? meta.getItem(defaultId) : item;
	}

	/**
	 * The map under key, or defaultValue when there is none or it is no map.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static Map getMap(IArgs args, String key, Map defaultValue) {
		Object value = getValue(args, key);
		return value instanceof Map ? (Map) value : defaultValue;
	}

	/**
	 * The list under key (an array or collection), or defaultValue when there is none.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List getList(IArgs args, String key, List defaultValue) {
		Object value = getValue(args, key);
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof Object[]) {
			return new ArrayList(Arrays.asList((Object[]) value));
		}
		if (value instanceof Collection) {
			return new ArrayList((Collection) value);
		}
		return new ArrayList(Arrays.asList(value));
	}

	/**
	 * The locators under key, null when there are none: an array or collection of locations,
	 * each taken as {@link #getLocator(IArgs, String, Object, ILocatorFactory)} takes one, a text
	 * of locations separated by ';', or a single location.
	 */
	public static List<ILocator> getLocators(IArgs args, String key, ILocatorFactory factory) {
		Object value = getValue(args, key);
		if (value == null) {
			return null;
		}
		if (value instanceof String && factory != null) {
			try {
				return new ArrayList<ILocator>(Arrays.asList(LocatorTools.createLocators((String) value, factory)));
			} catch (IOException e) {
				throw new TunnelingException("can't locate '" + value + "'", e);
			}
		}
		Collection<?> values;
		if (value instanceof Object[]) {
			values = Arrays.asList((Object[]) value);
		} else if (value instanceof Collection) {
			values = (Collection<?>) value;
		} else {
			values = Arrays.asList(value);
		}
		List<ILocator> locators = new ArrayList<ILocator>();
		for (Object element : values) {
			ILocator locator = toLocator(element, factory);
			if (locator != null) {
				locators.add(locator);
			}
		}
		return locators;
	}

	/**
	 * The locator under key, or defaultValue when there is none: a locator as it is, the locator of
	 * an {@link ILocatorSupport}, a text or {@link File} located by factory. A location the factory
	 * refuses is thrown as {@link TunnelingException}.
	 */
	public static ILocator getLocator(IArgs args, String key, Object defaultValue, ILocatorFactory factory) {
		Object value = getValue(args, key);
		return toLocator(value == null ? defaultValue : value, factory);
	}

	/**
	 * value as locator, as {@link #getLocator(IArgs, String, Object, ILocatorFactory)} takes it.
	 */
	private static ILocator toLocator(Object value, ILocatorFactory factory) {
		if (value instanceof ILocatorSupport) {
			value = ((ILocatorSupport) value).getLocator();
		}
		if (value instanceof ILocator) {
			return (ILocator) value;
		}
		if (value instanceof File) {
			value = ((File) value).getPath();
		}
		if (value instanceof String && factory != null) {
			try {
				return factory.createLocator((String) value);
			} catch (IOException e) {
				throw new TunnelingException("can't locate '" + value + "'", e);
			}
		}
		return null;
	}

	/**
	 * The value under key, defaultValue when it is missing or null.
	 */
	public static Object getObject(IArgs args, String key, Object defaultValue) {
		Object value = getValue(args, key);
		return value == null ? defaultValue : value;
	}

	/**
	 * The value at a dotted path ("a.b" is "b" in the arguments under "a"), null when there is
	 * none. A name that is defined as a whole is taken before it is split.
	 */
	static Object getPath(IArgs args, String path) {
		if (args == null) {
			return null;
		}
		if (args.isDefined(path)) {
			return args.get(path);
		}
		int index = path.indexOf('.');
		if (index <= 0) {
			return null;
		}
		Object nested = args.get(path.substring(0, index));
		return nested instanceof IArgs ? getPath((IArgs) nested, path.substring(index + 1)) : null;
	}

	/**
	 * The value under key as text, defaultValue when it is missing or null.
	 */
	public static String getString(IArgs args, String key, String defaultValue) {
		Object value = getValue(args, key);
		if (value instanceof char[]) {
			return new String((char[]) value);
		}
		return value == null ? defaultValue : String.valueOf(value);
	}

	private static Object getValue(IArgs args, String key) {
		return args == null ? null : args.get(key);
	}

	/**
	 * true when the dotted path names a defined value.
	 */
	static boolean isDefinedPath(IArgs args, String path) {
		if (args.isDefined(path)) {
			return true;
		}
		int index = path.indexOf('.');
		if (index <= 0) {
			return false;
		}
		Object nested = args.get(path.substring(0, index));
		return nested instanceof IArgs && isDefinedPath((IArgs) nested, path.substring(index + 1));
	}

	/**
	 * The name of the entry name belonging to prefix: "digestSigner" and "args" give
	 * "digestSignerArgs"; an empty prefix gives name.
	 */
	public static String prefix(String prefix, String name) {
		if (prefix == null || prefix.length() == 0) {
			return name;
		}
		if (name == null || name.length() == 0) {
			return prefix;
		}
		return prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * Copy the defined values of source into target: named ones replace those of the same name,
	 * positional ones are appended.
	 */
	public static void putAll(IArgs target, IArgs source) {
		putAll(target, source, false);
	}

	/**
	 * Like {@link #putAll(IArgs, IArgs)}, but named arguments of source that are arguments
	 * themselves are merged into those of the same name in target.
	 */
	public static void putAllDeep(IArgs target, IArgs source) {
		putAll(target, source, true);
	}

	private static void putAll(IArgs target, IArgs source, boolean deep) {
		if (source == null) {
			return;
		}
		for (Iterator<IArgs.IBinding> it = source.bindings(); it.hasNext();) {
			IArgs.IBinding binding = it.next();
			if (!binding.isDefined()) {
				continue;
			}
			if (binding.getName() == null) {
				target.add(binding.getValue());
			} else if (deep && (binding.getValue() instanceof IArgs)
					&& (target.get(binding.getName()) instanceof IArgs)) {
				putAll((IArgs) target.get(binding.getName()), (IArgs) binding.getValue(), true);
			} else {
				target.put(binding.getName(), binding.getValue());
			}
		}
	}

	/**
	 * Put value at a dotted path: "a.b" puts "b" into the arguments under "a", which are made when
	 * "a" holds none.
	 */
	public static void putPath(IArgs args, String path, Object value) {
		int index = path.indexOf('.');
		if (index <= 0 || index == path.length() - 1) {
			args.put(path, value);
			return;
		}
		String name = path.substring(0, index);
		Object nested = args.get(name);
		if (!(nested instanceof IArgs)) {
			nested = Args.create();
			args.put(name, nested);
		}
		putPath((IArgs) nested, path.substring(index + 1), value);
	}

	/**
	 * value as arguments: arguments as they are, a {@link Map} by its entries (nested maps too), an
	 * array or {@link Iterable} as positional values; null for null.
	 */
	public static IArgs toArgs(Object value) {
		if (value == null || value instanceof IArgs) {
			return (IArgs) value;
		}
		Args result = Args.create();
		if (value instanceof Map) {
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Object entryValue = entry.getValue() instanceof Map ? toArgs(entry.getValue()) : entry.getValue();
				result.put(String.valueOf(entry.getKey()), entryValue);
			}
		} else if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			for (int i = 0; i < values.length; i++) {
				result.add(values[i]);
			}
		} else if (value instanceof Iterable) {
			for (Object item : (Iterable) value) {
				result.add(item);
			}
		} else {
			throw new IllegalArgumentException("no arguments: " + value.getClass().getName());
		}
		return result;
	}

	/**
	 * The arguments as text, one "name = value" line each, nested arguments indented below their
	 * name; every line starts with indent.
	 */
	public static String toString(IArgs args, String indent) {
		StringBuilder builder = new StringBuilder();
		appendTo(builder, args, indent == null ? "" : indent);
		return builder.toString();
	}

	private static void appendTo(StringBuilder builder, IArgs args, String indent) {
		if (args == null) {
			builder.append(indent).append("<null>\n");
			return;
		}
		int index = 0;
		for (Iterator<IArgs.IBinding> it = args.bindings(); it.hasNext(); index++) {
			IArgs.IBinding binding = it.next();
			String name = binding.getName() == null ? "[" + index + "]" : binding.getName();
			if (!binding.isDefined()) {
				builder.append(indent).append(name).append(" = <undefined>\n");
			} else if (binding.getValue() instanceof IArgs) {
				builder.append(indent).append(name).append(" =\n");
				appendTo(builder, (IArgs) binding.getValue(), indent + "  ");
			} else {
				builder.append(indent).append(name).append(" = ").append(binding.getValue()).append('\n');
			}
		}
	}

	private ArgTools() {
	}
}
