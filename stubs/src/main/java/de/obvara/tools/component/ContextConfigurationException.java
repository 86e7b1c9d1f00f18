// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

/**
 * A component could not take on the context it was given.
 */
public class ContextConfigurationException extends ConfigurationException {

	private static final long serialVersionUID = 1L;

	public ContextConfigurationException(String message) {
		super(message);
	}

	public ContextConfigurationException(Throwable cause) {
		super(cause);
	}
}
