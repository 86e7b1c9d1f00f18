// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.attribute;

import de.obvara.security.crl.IX509CRL;
import de.obvara.security.ocsp.IOCSPResponse;

/**
 * The revocation values attribute: CRLs and OCSP answers for validating the signature.
 */
public interface IRevocationValuesAttribute {

	public IX509CRL[] getCRLs();

	public IOCSPResponse[] getOCSPs();
}
