// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import java.util.Date;

/**
 * The qualified certificate statements and ISIS-MTT extensions of a certificate.
 */
public interface IQCInfo {

	/**
	 * @return the serial number of the signature card, or null
	 */
	public byte[] getICCSN();

	/**
	 * @return the date the certificate was generated, or null
	 */
	public Date getGenerationDate();

	/**
	 * @return the currency of the transaction limit, or null
	 */
	public String getLimitCurrency();

	/**
	 * @return the transaction limit, -1 when there is none
	 */
	public double getLimitValue();

	/**
	 * @return the years the issuer keeps the registration data, -1 when not given
	 */
	public int getRetentionPeriod();

	public boolean isLiabilityLimited();

	/**
	 * @return true when the key is held on a secure signature creation device
	 */
	public boolean isStoredOnSSCD();
}
