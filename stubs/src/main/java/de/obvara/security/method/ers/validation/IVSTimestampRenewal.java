// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation;

import de.obvara.security.validation.IValidationState;

import java.util.Date;

/**
 * The state of a timestamp renewal: an archive timestamp over the timestamp before it.
 */
public interface IVSTimestampRenewal extends IValidationState {

	public String getSignatureAlgorithm();

	public int getKeyBitSize();

	public Date getValidityEndDate();

	public Date getRenewalDate();
}
