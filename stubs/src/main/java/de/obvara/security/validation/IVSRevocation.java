// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import java.util.List;

/**
 * The revocation state of a certificate, made of the requests that were done.
 */
public interface IVSRevocation extends IValidationState {

	/**
	 * @return the {@link IVSRevocationRequest}s (of the request type of the revocation kind)
	 */
	@SuppressWarnings("rawtypes")
	public List getRequestStates();
}
