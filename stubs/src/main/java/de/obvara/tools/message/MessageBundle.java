// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.message;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts by key from a resource bundle; a missing key shows as the key itself.
 */
public class MessageBundle implements IMessageBundle {

	private final ResourceBundle bundle;

	public MessageBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Format text with args by {@link MessageFormat}; without args text stays as it is.
	 */
	public String basicFormat(String text, Object[] args) {
		if (args == null || args.length == 0) {
			return text;
		}
		return MessageFormat.format(text, args);
	}

	/**
	 * The text for key as the bundle has it, or null when the bundle lacks key.
	 */
	public String basicGetString(String key) {
		if (bundle == null || key == null) {
			return null;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * The text for key, formatted with args by {@link MessageFormat} when args are given.
	 */
	public String getString(String key, Object... args) {
		String text = basicGetString(key);
		return basicFormat(text == null ? key : text, args);
	}
}
