// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IDeclarationBlock;
import de.obvara.tools.functor.IDeclarationElement;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers between preferences and arguments: saved arguments are kept as text, one value per
 * key, in a preferences node.
 */
public final class PreferencesTools {

	private static final Logger Log = Logger.getLogger(PreferencesTools.class.getPackage().getName());

	private PreferencesTools() {
	}

	/**
	 * The item of meta whose id is stored under key, else the default item of meta.
	 */
	public static EnumItem getEnumItem(IPreferences preferences, EnumMeta meta, String key) {
		EnumItem item = meta.getItem(preferences.get(key));
		return item == null ? meta.getDefault() : item;
	}

	/**
	 * Add each value of preferences to args, where args has no argument of that name yet.
	 */
	public static void mergeArgs(IPreferences preferences, IArgs args) {
		for (String key : preferences.keys()) {
			if (!args.isDefined(key)) {
				args.put(key, preferences.get(key));
			}
		}
	}

	/**
	 * Store the arguments that block declares, as far as args has them.
	 */
	public static void putArgs(IPreferences preferences, IArgs args, IDeclarationBlock block) {
		for (IDeclarationElement element : block.getDeclarationElements()) {
			String name = element.getName();
			if (name != null && args.isDefined(name)) {
				putArg(preferences, name, args.get(name), true);
			}
		}
	}

	/**
	 * Store every named argument of args; with overwrite false, keys that have a value stay as
	 * they are.
	 */
	public static void putArgsAll(IPreferences preferences, IArgs args, boolean overwrite) {
		for (String name : args.names()) {
			putArg(preferences, name, args.get(name), overwrite);
		}
	}

	private static void putArg(IPreferences preferences, String key, Object value, boolean overwrite) {
		if (!overwrite && preferences.get(key) != null) {
			return;
		}
		String text = toText(value);
		if (text != null) {
			preferences.put(key, text);
		} else if (value == null) {
			preferences.put(key, (String) null);
		}
	}

	/**
	 * The text that keeps value, or null when it has none: an enumeration item as its id, a file as
	 * its path, anything else as the string the converters give.
	 */
	private static String toText(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof EnumItem) {
			return ((EnumItem) value).getId();
		}
		if (value instanceof File) {
			return ((File) value).getPath();
		}
		try {
			return ConverterRegistry.get().convert(value, String.class);
		} catch (ConversionException e) {
			Log.log(Level.FINE, "argument value not kept in preferences", e); //$NON-NLS-1$
			return null;
		}
	}
}
