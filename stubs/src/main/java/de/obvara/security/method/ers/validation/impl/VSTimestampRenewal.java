// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation.impl;

import de.obvara.security.method.ers.validation.IVSTimestampRenewal;
import de.obvara.security.standard.validation.ValidationState;

import java.util.Date;

/**
 * A timestamp renewal is valid if it was made before the validity of the timestamp it renews ended.
 */
public class VSTimestampRenewal extends ValidationState implements IVSTimestampRenewal {

	static int checkRenewal(Date validityEndDate, Date renewalDate) {
		if (validityEndDate == null || renewalDate == null) {
			return UNKNOWN;
		}
		return renewalDate.before(validityEndDate) ? VALID : INVALID;
	}

	private final String signatureAlgorithm;

	private final int keyBitSize;

	private final Date validityEndDate;

	private final Date renewalDate;

	public VSTimestampRenewal(String signatureAlgorithm, int keyBitSize, Date validityEndDate,
			Date renewalDate) {
		super(null, checkRenewal(validityEndDate, renewalDate));
		this.signatureAlgorithm = signatureAlgorithm;
		this.keyBitSize = keyBitSize;
		this.validityEndDate = validityEndDate;
		this.renewalDate = renewalDate;
	}

	public int getKeyBitSize() {
		return keyBitSize;
	}

	public Date getRenewalDate() {
		return renewalDate;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public Date getValidityEndDate() {
		return validityEndDate;
	}
}
