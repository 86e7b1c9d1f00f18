/*
 * Validates one certificate. Subclasses supply and configure the concrete ICertificateValidator.
 * doValidate builds the parameters, runs the validator, possibly retries it, and possibly passes
 * the result to a qualification reviewer. createParameters puts additional and known certificates
 * into one composite provider and trusted and root certificates into another, then adds the
 * reference date, validity model, key purpose, CRL providers and extended data. Profile, severity
 * and the qualification flag come through setters, as the factory sets them. Certificate providers
 * and the SSL context are created on first use and then kept in fields.
 */
package com.rentatix.security.app.validation.isismtt;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.validation.CommonCertificateValidator;
import com.rentatix.security.app.validation.EnumKeyPurpose;
import com.rentatix.security.app.validation.EnumQualificationSeverity;
import com.rentatix.security.app.validation.IQualificationArgs;
import com.rentatix.security.app.validation.ValidationEnvironment;
import com.rentatix.security.app.validation.ValidationTools;
import com.rentatix.security.environment.SecurityEnvironment;

import de.obvara.security.app.validation.ICertificateReviewer;
import de.obvara.security.app.validation.ICertificateValidator;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.app.validation.isismtt.EuQCReviewer;
import de.obvara.security.app.validation.isismtt.SigGQCReviewer;
import de.obvara.security.certificate.common.CollectionCertificateProvider;
import de.obvara.security.certificate.provider.CompositeCertificateProvider;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.certificate.provider.standard.AdditionalCertificateProvider;
import de.obvara.security.certificate.provider.standard.RootCertificateProvider;
import de.obvara.security.certificate.provider.standard.TrustedCertificateProvider;
import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.common.CompositeCRLProvider;
import de.obvara.security.privatekey.KeyCertificatePair;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSCertificatePath;
import de.obvara.tools.functor.IArgs;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x509.KeyPurposeId;

public abstract class ISISMTTBasedCertificateValidator extends
		CommonCertificateValidator implements IQualificationArgs {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Built once by getAdditionalCertificatesProvider from the list returned at that moment; later
	 * changes to getAdditionalCertificates are not picked up.
	 */
	private ICertificateProvider additionalCertificatesProvider;

	private boolean checkQualification;

	private ICertificateProvider knownCertificates;

	/**
	 * Stays null until setProfile; with qualification checking on, createReviewer throws for any
	 * value other than NONE or SigG, null included.
	 */
	private EnumISISMTTProfile profile;

	/**
	 * getQCSeverity dereferences this, so it must be set before a reviewer is created.
	 */
	private EnumQualificationSeverity qcSeverity;

	private ICertificateProvider rootCertificates;

	/**
	 * Remains null when creation fails, so the next getSslContext call tries again.
	 */
	private SSLContext sslContext;

	private ICertificateProvider trustedCertificates;

	protected ISISMTTBasedCertificateValidator(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * Stores the key purpose under "keyPurpose" so the args attached to the result show which
	 * purpose was checked.
	 */
	protected void collectUsedArgs(IArgs usedArgs) {
		usedArgs.put("keyPurpose",
				getKeyPurpose());
	}

	/**
	 * doValidate calls this first with extraInfo false and, on a retry, again with true on the
	 * same validator instance.
	 */
	protected abstract void configureValidator(
			ICertificateValidator validator, boolean extraInfo);

	protected ICRLProvider createCRLProvider() {
		CompositeCRLProvider compositeProvider = new CompositeCRLProvider();
		// Wraps each provider from getCRLProviders in list order; an empty list gives a composite
		// with no delegates.
		for (Iterator iter = getCRLProviders().iterator(); iter.hasNext();) {
			compositeProvider.addDelegateProvider((ICRLProvider) iter.next());
		}
		return compositeProvider;
	}

	protected IValidationParameters createParameters() {
		ValidationParameters params = new ValidationParameters();
		// Additional and known certificates form one provider, trusted and root certificates
		// another; each registers its own sources in the order shown.
		CompositeCertificateProvider additionalProvider = new CompositeCertificateProvider();
		CompositeCertificateProvider trustedProvider = new CompositeCertificateProvider();
		additionalProvider
				.registerCertificateProvider(getAdditionalCertificatesProvider());
		additionalProvider.registerCertificateProvider(getKnownCertificates());
		trustedProvider.registerCertificateProvider(getTrustedCertificates());
		trustedProvider.registerCertificateProvider(getRootCertificates());
		params.setAdditionalCerts(additionalProvider);
		params.setTrustedCerts(trustedProvider);
		params.setDateToTest(getReferenceDate());
		params.setValidityModel(getValidityModel());
		prepareKeyPurpose(params);
		params.setCRLProvider(createCRLProvider());
		params.setExtendedValidationData(getExtendedValidationData());
		return params;
	}

	/**
	 * Returns null when qualification checking is off, so doValidate skips the review step.
	 */
	protected ICertificateReviewer createReviewer() {
		if (!isCheckQualification())
			return null;
		ICertificateReviewer reviewer = null;
		if (getProfile() == EnumISISMTTProfile.NONE) {
			reviewer = new EuQCReviewer(getQCSeverity());
		} else if (getProfile() == EnumISISMTTProfile.SigG) {
			reviewer = new SigGQCReviewer(getQCSeverity());
		} else {
			throw new IllegalArgumentException("unsupported profile");
		}
		return reviewer;
	}

	protected IArgs createUsedArgs() {
		// Used args are collected into getArgs().copy() rather than into getArgs() itself.
		IArgs usedArgs = getArgs().copy();
		collectUsedArgs(usedArgs);
		return usedArgs;
	}

	protected abstract ICertificateValidator createValidator();

	/**
	 * @see CommonCertificateValidator#doValidate()
	 */
	@Override
	protected IVSCertificate doValidate() {
		Log.entering(ISISMTTBasedCertificateValidator.class.getName(),
				"doValidate"); //$NON-NLS-1$
		// A new validator is created for each call and configured without extra information first.
		ICertificateValidator validator = createValidator();
		configureValidator(validator, false);
		IVSCertificate state = null;
		IValidationParameters validatorParameters = createParameters();
		// The result is dereferenced right after this call, so validate must not return null.
		state = validator.validate(getCertificate(), validatorParameters);

		// if the path has no trust anchor, try again with the
		// validator reconfigured and keep the result only if it has one
		IVSCertificatePath certificatePathState = state
				.getCertificatePathState();
		if (certificatePathState == null
				|| certificatePathState.getTrustAnchor() == null) {
			// The retry reuses the same parameters but leaves the validator configured with
			// extraInfo true. If the retry also finds no trust anchor, the first result is kept;
			// if it finds one, its result replaces the first.
			configureValidator(validator, true);
			IVSCertificate retryState = validator.validate(getCertificate(),
					validatorParameters);
			certificatePathState = retryState.getCertificatePathState();
			if (certificatePathState != null
					&& certificatePathState.getTrustAnchor() != null) {
				state = retryState;
			}
		}

		// The reviewer sees whichever state was kept, and its return value becomes the final
		// state.
		ICertificateReviewer reviewer = createReviewer();
		if (reviewer != null) {
			state = reviewer.reviewCertificate(getCertificate(), state,
					validatorParameters);
		}
		// Only ValidationState results get the used args attached; other IVSCertificate types are
		// returned unchanged.
		if (state instanceof ValidationState) {
			((ValidationState) state).setArgs(createUsedArgs());
		}
		Log.exiting(ISISMTTBasedCertificateValidator.class.getName(),
				"doValidate", state); //$NON-NLS-1$
		return state;
	}

	protected ICertificateProvider getAdditionalCertificatesProvider() {
		if (additionalCertificatesProvider == null) {
			List additionalCerts = getAdditionalCertificates();
			// A null list is replaced by an empty one, so the provider always wraps a list.
			if (additionalCerts == null) {
				additionalCerts = Collections.EMPTY_LIST;
			}
			additionalCertificatesProvider = new CollectionCertificateProvider(
					additionalCerts);
		}
		return additionalCertificatesProvider;
	}

	/**
	 * Reads CRL providers from the shared ValidationEnvironment on each call; subclasses can
	 * override to supply their own.
	 */
	protected List getCRLProviders() {
		return ValidationEnvironment.get().getCRLProviders();
	}

	public ICertificateProvider getKnownCertificates() {
		if (knownCertificates == null) {
			knownCertificates = AdditionalCertificateProvider.get();
		}
		return knownCertificates;
	}

	protected KeyCertificatePair getOCSPSignatureEntity() {
		return ValidationTools.getOCSPSignatureEntity();
	}

	public EnumISISMTTProfile getProfile() {
		return profile;
	}

	protected int getQCSeverity() {
		return getQcSeverityItem().getValue();
	}

	public EnumQualificationSeverity getQcSeverityItem() {
		return qcSeverity;
	}

	public ICertificateProvider getRootCertificates() {
		if (rootCertificates == null) {
			rootCertificates = RootCertificateProvider.get();
		}
		return rootCertificates;
	}

	protected SSLContext getSslContext() {
		if (sslContext == null) {
			try {
				// Any exception is logged as a warning with its message only, and null is
				// returned.
				sslContext = SecurityEnvironment.createSslContext();
			} catch (Exception e) {
				Log.warning(e.getMessage());
			}
		}
		return sslContext;
	}

	public ICertificateProvider getTrustedCertificates() {
		if (trustedCertificates == null) {
			trustedCertificates = TrustedCertificateProvider.get();
		}
		return trustedCertificates;
	}

	public boolean isCheckQualification() {
		return checkQualification;
	}

	/**
	 * ANY leaves the parameters untouched. DIGITAL_SIGNATURE and CRL_SIGNING set only a key usage
	 * mask, OCSP_SIGNING sets only an extended key usage, and TIMESTAMPING sets both. Any other
	 * value, null included, throws IllegalArgumentException.
	 */
	protected void prepareKeyPurpose(ValidationParameters params) {
		// key purposes are given as key usage bit masks
		if (getKeyPurpose() == EnumKeyPurpose.ANY) {
			// leave at default
		} else if (getKeyPurpose() == EnumKeyPurpose.DIGITAL_SIGNATURE) {
			params
					.setKeyPurpose(192);
		} else if (getKeyPurpose() == EnumKeyPurpose.OCSP_SIGNING) {
			Set extendedKeyUsageIDs = new HashSet();
			extendedKeyUsageIDs.add(KeyPurposeId.id_kp_OCSPSigning.getId());
			params.setExtendedKeyUsageIDs(extendedKeyUsageIDs);
		} else if (getKeyPurpose() == EnumKeyPurpose.CRL_SIGNING) {
			params
					.setKeyPurpose(66);
		} else if (getKeyPurpose() == EnumKeyPurpose.TIMESTAMPING) {
			params.setKeyPurpose(64);
			Set extendedKeyUsageIDs = new HashSet();
			extendedKeyUsageIDs.add(KeyPurposeId.id_kp_timeStamping.getId());
			params.setExtendedKeyUsageIDs(extendedKeyUsageIDs);
		} else {
			throw new IllegalArgumentException("unsupported key purpose");
		}
	}

	public void setCheckQualification(boolean checkQual) {
		this.checkQualification = checkQual;
	}

	public void setProfile(EnumISISMTTProfile profile) {
		this.profile = profile;
	}

	public void setQcSeverity(EnumQualificationSeverity severity) {
		this.qcSeverity = severity;
	}

}
