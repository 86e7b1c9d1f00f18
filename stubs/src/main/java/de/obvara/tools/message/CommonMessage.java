// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.message;

/**
 * Texts that every part of a program shows. Each is read from the bundle of this package and has
 * an English text for when the bundle lacks it.
 */
public final class CommonMessage extends Message {

	public static final CommonMessage ErrorTitle = new CommonMessage("ErrorTitle", //$NON-NLS-1$
			"Error"); //$NON-NLS-1$

	public static final CommonMessage InternalError = new CommonMessage("InternalError", //$NON-NLS-1$
			"An internal error occurred. Details are in the log."); //$NON-NLS-1$

	public static final CommonMessage InternalErrorTitle = new CommonMessage("InternalErrorTitle", //$NON-NLS-1$
			"Internal Error"); //$NON-NLS-1$

	private final String key;

	private final String text;

	private CommonMessage(String key, String text) {
		super(CommonMessage.class, key);
		this.key = key;
		this.text = text;
	}

	@Override
	public String get() {
		String value = super.get();
		return key.equals(value) ? text : value;
	}
}
