// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom4j;

/**
 * An object could not be configured from its element.
 */
public class ElementConfigurationException extends Exception {

	public ElementConfigurationException() {
		super();
	}

	public ElementConfigurationException(String message) {
		super(message);
	}

	public ElementConfigurationException(Throwable cause) {
		super(cause);
	}
}
