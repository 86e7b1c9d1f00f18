// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * A change made to a document after a signature was applied.
 */
public interface IDocumentChange {

	/**
	 * @return the description of the change for the user
	 */
	public IValidationMessage getDescription();
}
