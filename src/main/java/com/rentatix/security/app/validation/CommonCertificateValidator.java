package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.app.validation.EnumValidityModel;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.standard.validation.VSCertificate;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.validation.IExtendedValidationData;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVTCertificate;
import de.obvara.tools.message.MessageBundle;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base validator implementation on top of the common production library.
 * <p>
 * The validator is implemented as a {@link CommonProcessor} and operates on an X.509 certificate.
 * </p>
 * <p>
 * The result is an {@link IVSCertificate}, representing the current certificate validation state.
 * </p>
 */
public abstract class CommonCertificateValidator extends CommonProcessor implements ICertificateValidator {

	private static final Logger Log = PACKAGE.Log;
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The factory sets this to an empty list when the argument is absent, so it is never null for
	 * validators created there.
	 */
	private List additionalCertificates;

	private IX509Certificate certificate;

	private IVSCertificate certificateState;

	private IExtendedValidationData extendedValidationData;

	private EnumKeyPurpose keyPurpose;

	/**
	 * May be null; the factory passes the argument through unchanged.
	 */
	private Date referenceDate;

	/**
	 * Stays null unless a validityModel argument was given.
	 */
	private EnumValidityModel validityModel;

	/**
	 * Create a certificate validator from a factory.
	 *
	 * @param factory The associated factory.
	 */
	protected CommonCertificateValidator(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		Log.entering(CommonCertificateValidator.class.getName(), "basicRun");
		IX509Certificate certificate = getCertificate();
		if (certificate == null) {
			Log.logp(Level.SEVERE, CommonCertificateValidator.class.getName(), "basicRun",
				"No certificate.");
			// The state holds no certificate and carries an error message, so callers still get a
			// non-null result to inspect.
			VSCertificate cState = new VSCertificate((IVTCertificate)null, 3);
			cState.addMessage(ValidationMessage.createError(Msg
					.getString("CommonCertificateValidator.errorCertificateNotAvailable")));	
			certificateState = cState;
		} else {
			Log.logp(Level.FINEST, CommonCertificateValidator.class.getName(), "basicRun",
				"Got certificate, starting validation.");
			// Subclasses are only asked to validate when a certificate is present.
			certificateState = doValidate();
		}
		ok();
		Log.exiting(CommonCertificateValidator.class.getName(), "basicRun");
	}

	/**
	 * Called only when getCertificate() is non-null. The returned state becomes getResult().
	 */
	protected abstract IVSCertificate doValidate();

	public List getAdditionalCertificates() {
		return additionalCertificates;
	}

	public IX509Certificate getCertificate() {
		return certificate;
	}

	public IVSCertificate getCertificateState() {
		return certificateState;
	}

	public IExtendedValidationData getExtendedValidationData() {
		return extendedValidationData;
	}

	/**
	 * @return The keypurpose to use in validation
	 */
	public EnumKeyPurpose getKeyPurpose() {
		return keyPurpose;
	}

	/**
	 * Date to validate certificate at.
	 *
	 * @return Date to validate certificate at.
	 */
	public Date getReferenceDate() {
		return referenceDate;
	}

	@Override
	public Object getResult() {
		return getCertificateState();
	}

	public EnumValidityModel getValidityModel() {
		return validityModel;
	}

	public void setAdditionalCertificates(List additionalCertificates) {
		this.additionalCertificates = additionalCertificates;
	}

	public void setCertificate(IX509Certificate certificate) {
		this.certificate = certificate;
	}

	public void setExtendedValidationData(
			IExtendedValidationData extendedValidationData) {
		this.extendedValidationData = extendedValidationData;
	}

	public void setKeyPurpose(EnumKeyPurpose purpose) {
		this.keyPurpose = purpose;
	}

	/**
	 * Validate the certificate at this date.
	 *
	 * @param referenceDate
	 *            The date to validate certificate at.
	 */
	public void setReferenceDate(Date referenceDate) {
		this.referenceDate = referenceDate;
	}

	public void setValidityModel(EnumValidityModel validityModel) {
		this.validityModel = validityModel;
	}

}
