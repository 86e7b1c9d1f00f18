// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * A certificate as the target of a validation; {@link #getImpl()} is the
 * {@link de.obvara.security.certificate.IX509Certificate}.
 */
public interface IVTCertificate extends IValidationTarget {

	/**
	 * The common name of the subject, or null if it has none.
	 */
	public String getSubjectCommonName();

	/**
	 * The subject's distinguished name.
	 */
	public String getSubjectName();
}
