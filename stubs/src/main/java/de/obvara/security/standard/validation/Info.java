// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IInfo;

/**
 * A row of an {@link InfoSet}.
 */
public class Info implements IInfo {

	private String text;

	private final String title;

	/**
	 * A row whose text is set later.
	 */
	public Info(String title) {
		this(title, null);
	}

	public Info(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public void setText(String text) {
		this.text = text;
	}
}
