// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.message;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Finds the message bundles: "messages.properties" of a package, or a named bundle.
 */
public final class MessageBundleTools {

	private MessageBundleTools() {
	}

	/**
	 * The bundle "messages" in the package of clazz.
	 */
	public static MessageBundle getMessageBundle(Class<?> clazz) {
		String pkg = clazz.getPackage() == null ? "" : clazz.getPackage().getName() + ".";
		return getMessageBundle(pkg + "messages", clazz.getClassLoader());
	}

	/**
	 * The bundle of the given base name; an empty or unknown name gives a bundle without texts.
	 */
	public static MessageBundle getMessageBundle(String name, ClassLoader loader) {
		if (name == null || name.length() == 0) {
			return new MessageBundle(null);
		}
		try {
			return new MessageBundle(ResourceBundle.getBundle(name, java.util.Locale.getDefault(),
					loader == null ? MessageBundleTools.class.getClassLoader() : loader));
		} catch (MissingResourceException e) {
			return new MessageBundle(null);
		}
	}
}
