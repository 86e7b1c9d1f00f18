// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IVSCRL;

/**
 * The CRL state of a certificate.
 */
public class VSCRL extends VSRevocation implements IVSCRL {

	public VSCRL() {
		super();
	}
}
