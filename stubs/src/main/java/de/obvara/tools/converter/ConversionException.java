// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.converter;

/**
 * A value could not be converted to the type asked for.
 */
public class ConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConversionException(String message) {
		super(message);
	}
}
