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
	 * The text for key, formatted with args by {@link MessageFormat} when args are given.
	 */
	public String getString(String key, Object... args) {
		String text = key;
		if (bundle != null) {
			try {
				text = bundle.getString(key);
			} catch (MissingResourceException e) {
				text = key;
			}
		}
		if (args == null || args.length == 0) {
			return text;
		}
		return MessageFormat.format(text, args);
	}
}
