// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.validation.IVSSignatureEntry;

/**
 * Looks at the result of a signature validation again under a further rule, such as the
 * requirements for qualified signatures.
 */
public interface ISignatureReviewer {

	/**
	 * @return the reviewed state (may be the one given, amended)
	 */
	public IVSSignatureEntry reviewSignatureEntry(ISignatureEntry entry, IVSSignatureEntry state);
}
