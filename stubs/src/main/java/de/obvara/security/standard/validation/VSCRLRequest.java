// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.crl.IX509CRL;
import de.obvara.security.validation.IVSCRLRequest;

/**
 * The state of the check of a certificate against one CRL.
 */
public class VSCRLRequest extends VSRevocationRequest implements IVSCRLRequest {

	private final IX509CRL crl;

	public VSCRLRequest(IX509CRL crl, int state) {
		super(state);
		this.crl = crl;
	}

	public IX509CRL getCRL() {
		return crl;
	}
}
