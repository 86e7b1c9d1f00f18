// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import de.obvara.security.ocsp.IOCSPResponse;

/**
 * Validation data that came with the signature, for example embedded OCSP responses.
 */
public interface IExtendedValidationData {

	/**
	 * @return the embedded OCSP responses, never null
	 */
	public IOCSPResponse[] getOCSPResponses();
}
