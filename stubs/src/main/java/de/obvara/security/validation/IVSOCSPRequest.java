// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import de.obvara.security.ocsp.IOCSPResponse;

/**
 * The state of one OCSP query.
 */
public interface IVSOCSPRequest extends IVSRevocationRequest {

	/**
	 * @return the response received, or null
	 */
	public IOCSPResponse getResponse();

	/**
	 * @return the outcome of the query, e.g. the response status, or null
	 */
	public String getResult();

	/**
	 * @return the responder address, or a text saying where the response came from
	 */
	public String getUrl();
}
