// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * A message collected while validating: severity 0 is an error, 1 a warning, 2 an information.
 */
public interface IValidationMessage {

	/**
	 * @return the text for the user (the same as {@link #getText()})
	 */
	public String getMessage();

	/**
	 * @return the text for the user
	 */
	public String getText();

	/**
	 * @return 0 (error), 1 (warning) or 2 (information)
	 */
	public int getSeverity();
}
