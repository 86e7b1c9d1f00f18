// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import java.util.Date;

/**
 * The validation state of one signature of a container.
 */
public interface IVSSignatureEntry extends IValidationState {

	/**
	 * The date the signature is proven to exist at (e.g. of its timestamp), or null.
	 */
	public Date getPrimaryDate();
}
