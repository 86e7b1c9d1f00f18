// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IVSOCSP;

/**
 * The OCSP state of a certificate.
 */
public class VSOCSP extends VSRevocation implements IVSOCSP {

	public VSOCSP() {
		super();
	}

	public VSOCSP(int state) {
		super(state);
	}
}
