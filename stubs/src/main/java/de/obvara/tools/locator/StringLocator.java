// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import java.nio.charset.StandardCharsets;

/**
 * A place in memory holding a string (read and written as UTF-8) under a name and a type.
 */
public class StringLocator extends ByteArrayLocator {

	/**
	 * @param content
	 *            the text; null for an empty place
	 * @param name
	 *            the local name
	 * @param type
	 *            the type (extension without dot)
	 */
	public StringLocator(String content, String name, String type) {
		super(content == null ? null : content.getBytes(StandardCharsets.UTF_8), name, type);
	}
}
