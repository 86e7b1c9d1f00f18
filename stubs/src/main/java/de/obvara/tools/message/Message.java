// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.message;

/**
 * A text by key from the message bundle of a class's package, looked up each time it is asked
 * for, so that it follows the current locale.
 */
public class Message {

	private final Class<?> context;

	private final String key;

	public Message(Class<?> context, String key) {
		this.context = context;
		this.key = key;
	}

	/**
	 * The text; a key the bundle lacks shows as the key itself.
	 */
	public String get() {
		return MessageBundleTools.getMessageBundle(context).getString(key);
	}
}
