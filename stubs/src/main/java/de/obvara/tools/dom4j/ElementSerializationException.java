// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom4j;

/**
 * An object could not be written into its element.
 */
public class ElementSerializationException extends Exception {

	public ElementSerializationException() {
		super();
	}

	public ElementSerializationException(String message) {
		super(message);
	}

	public ElementSerializationException(Throwable cause) {
		super(cause);
	}
}
