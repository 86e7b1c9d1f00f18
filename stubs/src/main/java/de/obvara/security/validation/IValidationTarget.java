// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * The object a validation state is about.
 */
public interface IValidationTarget {

	/**
	 * @return the validated object itself, e.g. the certificate
	 */
	public Object getImpl();
}
