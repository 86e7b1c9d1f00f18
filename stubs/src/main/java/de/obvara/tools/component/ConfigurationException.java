// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

/**
 * A component could not be configured.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(Throwable cause) {
		super(cause);
	}
}
