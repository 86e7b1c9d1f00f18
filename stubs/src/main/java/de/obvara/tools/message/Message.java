// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.message;

/**
 * A text by key from a message bundle, the given one or that of a class's package, looked up
 * each time it is asked for, so that it follows the current locale.
 */
public class Message {

	private final MessageBundle bundle;

	private final Class<?> context;

	private final String key;

	public Message(Class<?> context, String key) {
		this.context = context;
		this.bundle = null;
		this.key = key;
	}

	public Message(MessageBundle bundle, String key) {
		this.context = null;
		this.bundle = bundle;
		this.key = key;
	}

	/**
	 * The text; a key the bundle lacks shows as the key itself.
	 */
	public String get() {
		MessageBundle messages = bundle != null ? bundle : MessageBundleTools.getMessageBundle(context);
		return messages.getString(key);
	}
}
