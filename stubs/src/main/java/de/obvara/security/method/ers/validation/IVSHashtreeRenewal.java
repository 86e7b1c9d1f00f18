// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation;

import de.obvara.security.validation.IValidationState;

import java.util.Date;

/**
 * The state of a hash tree renewal: a new chain that covers the data and the chains before it.
 */
public interface IVSHashtreeRenewal extends IValidationState {

	public String getDigestAlgorithm();

	public Date getValidityEndDate();

	public Date getRenewalDate();
}
