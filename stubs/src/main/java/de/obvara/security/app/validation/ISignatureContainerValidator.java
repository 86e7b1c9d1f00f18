// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.functor.IArgs;

/**
 * Checks the signatures of a container cryptographically: signature values and digests. The
 * signer certificates are not validated.
 */
public interface ISignatureContainerValidator {

	/**
	 * @param args
	 *            further parameters, may be null
	 */
	public IVSSignatureContainer validate(ISignatureContainer container, IArgs args);
}
