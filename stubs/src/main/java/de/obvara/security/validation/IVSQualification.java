// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * Whether a signature or timestamp is qualified.
 */
public interface IVSQualification extends IValidationState {

	/**
	 * The name of the rule the qualification was reviewed under, such as "SigG".
	 */
	public String getValidityPolicy();
}
