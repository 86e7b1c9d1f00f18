// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.validation.IExtendedValidationData;

import java.util.Date;
import java.util.Set;

/**
 * What a certificate validation works with.
 */
public interface IValidationParameters {

	/**
	 * @return certificates that may be used to build the path, may be null
	 */
	public ICertificateProvider getAdditionalCerts();

	public ICRLProvider getCRLProvider();

	/**
	 * @return the date to validate at; null means now
	 */
	public Date getDateToTest();

	/**
	 * @return dotted object identifiers; when not empty the certificate's extended key usage must
	 *         hold one of them
	 */
	public Set<String> getExtendedKeyUsageIDs();

	public IExtendedValidationData getExtendedValidationData();

	/**
	 * @return key usage bits (as in BouncyCastle's KeyUsage) of which the certificate must have at
	 *         least one; 0 for any
	 */
	public int getKeyPurpose();

	/**
	 * @return the trusted certificates the path must end in
	 */
	public ICertificateProvider getTrustedCerts();

	/**
	 * @return the validity model; null means the shell model
	 */
	public EnumValidityModel getValidityModel();
}
