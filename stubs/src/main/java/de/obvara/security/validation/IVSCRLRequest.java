// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import de.obvara.security.crl.IX509CRL;

/**
 * The state of one CRL check: the CRL looked at and what it says about the certificate.
 */
public interface IVSCRLRequest extends IVSRevocationRequest {

	/**
	 * @return the CRL, or null when none was found
	 */
	public IX509CRL getCRL();
}
