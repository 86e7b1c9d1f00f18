// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.validation.IExtendedValidationData;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * A plain {@link IValidationParameters}.
 */
public class ValidationParameters implements IValidationParameters {

	private ICertificateProvider additionalCerts;

	private ICRLProvider crlProvider;

	private Date dateToTest;

	private Set<String> extendedKeyUsageIDs = Collections.emptySet();

	private IExtendedValidationData extendedValidationData;

	private int keyPurpose;

	private ICertificateProvider trustedCerts;

	private EnumValidityModel validityModel;

	public ICertificateProvider getAdditionalCerts() {
		return additionalCerts;
	}

	public ICRLProvider getCRLProvider() {
		return crlProvider;
	}

	public Date getDateToTest() {
		return dateToTest;
	}

	public Set<String> getExtendedKeyUsageIDs() {
		return extendedKeyUsageIDs;
	}

	public IExtendedValidationData getExtendedValidationData() {
		return extendedValidationData;
	}

	public int getKeyPurpose() {
		return keyPurpose;
	}

	public ICertificateProvider getTrustedCerts() {
		return trustedCerts;
	}

	public EnumValidityModel getValidityModel() {
		return validityModel;
	}

	public void setAdditionalCerts(ICertificateProvider additionalCerts) {
		this.additionalCerts = additionalCerts;
	}

	public void setCRLProvider(ICRLProvider crlProvider) {
		this.crlProvider = crlProvider;
	}

	public void setDateToTest(Date dateToTest) {
		this.dateToTest = dateToTest;
	}

	/**
	 * @param ids
	 *            dotted object identifiers; null means none
	 */
	@SuppressWarnings("unchecked")
	public void setExtendedKeyUsageIDs(Set ids) {
		this.extendedKeyUsageIDs = ids == null ? Collections.<String> emptySet() : (Set<String>) ids;
	}

	public void setExtendedValidationData(IExtendedValidationData extendedValidationData) {
		this.extendedValidationData = extendedValidationData;
	}

	public void setKeyPurpose(int keyPurpose) {
		this.keyPurpose = keyPurpose;
	}

	public void setTrustedCerts(ICertificateProvider trustedCerts) {
		this.trustedCerts = trustedCerts;
	}

	public void setValidityModel(EnumValidityModel validityModel) {
		this.validityModel = validityModel;
	}
}
