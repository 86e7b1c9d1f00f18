// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * Whether a certificate is a qualified certificate under the reviewed profile.
 */
public interface IVSQCState extends IValidationState {

	/**
	 * @return the qualified certificate statements of the certificate, or null
	 */
	public IQCInfo getQcInfo();

	/**
	 * @return the name of the rule the qualification was reviewed under, or null
	 */
	public String getValidityPolicy();
}
