// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.crypto.CryptoEnvironment;
import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IDeclarationBlock;
import de.obvara.tools.functor.IDeclarationElement;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.prefs.BackingStoreException;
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
	 * The longest name of a node or key, as in {@link java.util.prefs.Preferences}.
	 */
	private static final int MAX_KEY_LENGTH = 80;

	/**
	 * name made fit to name a node or key: the characters that separate nodes and keys ('/',
	 * backslash, ':', '=') and white space become '_'; a name longer than 80 characters is cut and
	 * ends with a hash of the whole name, so different names stay apart; null or empty gives "_".
	 */
	public static String fitKey(String name) {
		if (name == null || name.length() == 0) {
			return "_"; //$NON-NLS-1$
		}
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(c == '/' || c == '\\' || c == ':' || c == '=' || Character.isWhitespace(c)
					|| Character.isISOControl(c) ? '_' : c);
		}
		if (sb.length() > MAX_KEY_LENGTH) {
			String hash = String.format("%08x", name.hashCode()); //$NON-NLS-1$
			sb.setLength(MAX_KEY_LENGTH - hash.length() - 1);
			sb.append('_').append(hash);
		}
		return sb.toString();
	}

	/**
	 * The item of meta whose id is stored under key, else the default item of meta.
	 */
	public static EnumItem getEnumItem(IPreferences preferences, EnumMeta meta, String key) {
		EnumItem item = meta.getItem(preferences.get(key));
		return item == null ? meta.getDefault() : item;
	}

	/**
	 * The secret under key, which {@link CryptoEnvironment#encryptEncoded(char[])} encrypted;
	 * defaultValue when there is none or it can not be decrypted.
	 */
	public static String getSecret(IPreferences preferences, String key, String defaultValue) {
		String stored = preferences.get(key);
		if (stored == null) {
			return defaultValue;
		}
		try {
			return new String(CryptoEnvironment.get().decryptEncoded(stored));
		} catch (IOException e) {
			Log.log(Level.FINE, "secret '" + key + "' not readable", e); //$NON-NLS-1$ //$NON-NLS-2$
			return defaultValue;
		}
	}

	/**
	 * Add each value of preferences to args, and each child node as nested arguments, where args
	 * has no argument of that name yet.
	 */
	public static void mergeArgs(IPreferences preferences, IArgs args) {
		for (String key : preferences.keys()) {
			if (!args.isDefined(key)) {
				args.put(key, preferences.get(key));
			}
		}
		try {
			for (String name : preferences.childrenNames()) {
				if (!args.isDefined(name)) {
					args.put(name, new PreferencesArgs(preferences.node(name)));
				}
			}
		} catch (BackingStoreException e) {
			// the values of this node only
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
	 * Store every named argument of args, and nested arguments as child nodes (an unnamed one
	 * under its position); with overwrite false, keys that have a value stay as they are.
	 */
	public static void putArgsAll(IPreferences preferences, IArgs args, boolean overwrite) {
		int index = 0;
		for (Iterator<IArgs.IBinding> i = args.bindings(); i.hasNext(); index++) {
			IArgs.IBinding binding = i.next();
			String name = binding.getName() == null ? String.valueOf(index) : binding.getName();
			if (binding.getValue() instanceof IArgs) {
				putArgsAll(preferences.node(name), (IArgs) binding.getValue(), overwrite);
			} else if (binding.getName() != null) {
				putArg(preferences, name, binding.getValue(), overwrite);
			}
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
	 * The rectangle kept as text by {@link #toString(Rectangle)}: "x,y,width,height". A field that
	 * is missing or no number takes the value of defaults at its place (x, y, width, height), or 0
	 * where defaults has none; null or empty text gives the rectangle of defaults.
	 */
	public static Rectangle toRect(String text, int[] defaults) {
		int[] values = new int[4];
		String[] fields = text == null ? new String[0] : text.split(","); //$NON-NLS-1$
		for (int i = 0; i < values.length; i++) {
			values[i] = defaults != null && i < defaults.length ? defaults[i] : 0;
			if (i < fields.length) {
				try {
					values[i] = Integer.parseInt(fields[i].trim());
				} catch (NumberFormatException e) {
					// keep the default
				}
			}
		}
		return new Rectangle(values[0], values[1], values[2], values[3]);
	}

	/**
	 * The text that keeps rect in preferences: "x,y,width,height".
	 */
	public static String toString(Rectangle rect) {
		return rect.x + "," + rect.y + "," + rect.width + "," + rect.height; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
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

	/**
	 * A text stored with {@link #putLarge(IPreferences, String, String)}, or defaultValue.
	 */
	public static String getLarge(IPreferences preferences, String key, String defaultValue) {
		return preferences.get(key, defaultValue);
	}

	/**
	 * Store a text that may be long (such as a serialized list).
	 */
	public static void putLarge(IPreferences preferences, String key, String value) {
		preferences.put(key, value);
	}
}
