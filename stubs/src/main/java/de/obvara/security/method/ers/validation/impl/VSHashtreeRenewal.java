// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation.impl;

import de.obvara.security.method.ers.validation.IVSHashtreeRenewal;
import de.obvara.security.standard.validation.ValidationState;

import java.util.Date;

/**
 * A hash tree renewal is valid if it was made before the validity of the timestamp before it ended.
 */
public class VSHashtreeRenewal extends ValidationState implements IVSHashtreeRenewal {

	private final String digestAlgorithm;

	private final Date validityEndDate;

	private final Date renewalDate;

	public VSHashtreeRenewal(String digestAlgorithm, Date validityEndDate, Date renewalDate) {
		super(null, VSTimestampRenewal.checkRenewal(validityEndDate, renewalDate));
		this.digestAlgorithm = digestAlgorithm;
		this.validityEndDate = validityEndDate;
		this.renewalDate = renewalDate;
	}

	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public Date getRenewalDate() {
		return renewalDate;
	}

	public Date getValidityEndDate() {
		return validityEndDate;
	}
}
