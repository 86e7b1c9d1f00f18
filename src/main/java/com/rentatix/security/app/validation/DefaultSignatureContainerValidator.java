/*
 * Validates every signature entry of a signature container after the common base validation.
 * basicValidate takes the entry states the superclass produced and hands each one to
 * validateSignatureEntry. For each entry it checks the signature timestamps. When certificate
 * checking is on, it then validates the signer certificate, compares that certificate with the
 * signed signing certificate attribute, and validates the attribute certificates. An optional
 * qualification review runs last. Certificates are checked by a pluggable certificate validator
 * obtained from the args, while each timestamp validates itself through an object model call. The
 * setters must be called before validation, which the factory does right after construction, and
 * each entry's final state is cached on the entry itself.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.isismtt.EnumISISMTTProfile;

import de.obvara.security.app.validation.ISignatureReviewer;
import de.obvara.security.app.validation.isismtt.ISISMTTQualifiedSignatureReviewer;
import de.obvara.security.app.validation.isismtt.SigGQualifiedSignatureReviewer;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.signature.attribute.IAttributeMap;
import de.obvara.security.signature.attribute.ICertificateValuesAttribute;
import de.obvara.security.signature.attribute.IRevocationValuesAttribute;
import de.obvara.security.signature.attribute.ISignatureTimestampAttribute;
import de.obvara.security.signature.attribute.ISigningCertificate;
import de.obvara.security.signature.attribute.ISigningCertificateAttribute;
import de.obvara.security.standard.validation.CommonValidationMessages;
import de.obvara.security.standard.validation.ExtendedValidationData;
import de.obvara.security.standard.validation.VSCertificate;
import de.obvara.security.standard.validation.VSSignatureEntry;
import de.obvara.security.standard.validation.VSTimestamp;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.validation.IExtendedValidationData;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSQualification;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DefaultSignatureContainerValidator extends
		CommonSignatureContainerValidator {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Args key whose value selects the certificate validator processor; getCertificateValidator
	 * reads it.
	 */
	public static final String ARG_CERTIFICATE_VALIDATOR = "certificateValidatorId";

	/**
	 * Key of the nested args handed to the certificate validator; validateCertificate merges each
	 * call's settings into this nested set.
	 */
	public static final String ARG_CERTIFICATE_VALIDATOR_ARGS = ArgTools
			.prefix(ARG_CERTIFICATE_VALIDATOR, "args");

	/**
	 * Args key read by the factory; when its value is false, validateSignatureEntry skips
	 * validateCertificates entirely.
	 */
	public static final String ARG_VALIDATE_CERTIFICATE = "validateCertificate";

	/**
	 * Args key for a fixed certificate reference date; the factory casts the raw value to Date, so
	 * it must already be one.
	 */
	public static final String ARG_REFERENCE_DATE = "referenceDate";

	/**
	 * Holds the same string that validateSignerCertificate uses as the key purpose entry for the
	 * certificate validator.
	 */
	public static final String ARG_KEY_PURPOSE = "keyPurpose";

	/**
	 * Obtain the implementation of a valid
	 * {@link ICertificateValidator} that can be used for certificate
	 * validation based on the given {@link IArgs}
	 * 
	 * @param context
	 *            The {@link IArgs} that contain the configuration information
	 * 
	 * @return The implementation of a valid {@link ICertificateValidator}
	 */
	public static ICertificateValidator getCertificateValidator(
			final IArgs context) throws ObjectCreationException {
		// The processor is looked up under ARG_CERTIFICATE_VALIDATOR in the given context, with
		// CertificateValidatorFactory.ID also passed to the lookup; the cast throws
		// ClassCastException if the processor found is not a certificate validator.
		return (ICertificateValidator) ProcessorTools.getArgProcessor(context,
				ARG_CERTIFICATE_VALIDATOR, CertificateValidatorFactory.ID);
	}

	/**
	 * Identity key under which validateSignatureEntry caches each entry's final state on the
	 * entry. Because it is static, all instances of this class share one cache slot per entry, so
	 * a later validator of the same entry can reuse the earlier result.
	 */
	private static final Object ATTR_ENTRY_STATE = new Object();

	/**
	 * Read once per entry; when false, this class leaves the certificate and attribute certificate
	 * states unset.
	 */
	private boolean validateCertificate;

	/**
	 * Chooses the reviewer in createReviewer, which accepts only NONE and SigG, and is also passed
	 * as the qualification profile to certificate and timestamp validation.
	 */
	private EnumISISMTTProfile profile;

	/**
	 * Reaches only the reviewer, through getQcSeverity; certificate and timestamp sub-validations
	 * are always given INFO instead.
	 */
	private EnumQualificationSeverity qualificationSeverity;

	/**
	 * When null, each entry's own primary date becomes the certificate reference date.
	 */
	private Date referenceDate;

	/**
	 * Passed only for the signer certificate, never for attribute certificates.
	 */
	private EnumKeyPurpose keyPurpose;

	/**
	 * When false, createReviewer returns null, so review leaves entry states unchanged; the value
	 * is still forwarded to every sub-validation.
	 */
	private boolean checkQualification;

	/**
	 * @param factory
	 */
	public DefaultSignatureContainerValidator(IProcessorFactory factory,
			ISignatureContainer container) {
		// The configuration fields stay unset here; the factory fills them through the setters.
		super(factory, container);
	}

	@Override
	protected IVSSignatureContainer basicValidate() {
		IVSSignatureContainer result = super.basicValidate();
		// The entry states are copied into an array, so the loop walks a fixed array rather than
		// the collection returned by getSignatureEntryStates while results are written back.
		VSSignatureEntry[] states = new VSSignatureEntry[result
				.getSignatureEntryStates().size()];
		result.getSignatureEntryStates().toArray(states);
		for (int i = 0; i < states.length; i++) {
			// Progress uses a one-based counter plus the total; for example, three entries report
			// (1, 3), (2, 3) and (3, 3).
			Reporter.get().reportActivityStart(
					Msg.getString("ValidateSignatureContainerFunctor.ValidatingEach", //$NON-NLS-1$
							new Integer(i + 1), new Integer(states.length)), 0);
			try {
				IVSSignatureEntry state = validateSignatureEntry(states[i]);
				result.updateSignatureEntryState(state);
			} finally {
				// Running in finally keeps start and end calls paired even when validating an
				// entry throws.
				Reporter.get().reportActivityEnd();
			}
		}
		return result;
	}

	/**
	 * Digests the signer certificate's encoding with the algorithm named in the signed signing
	 * certificate attribute and compares the result with the digest stored there. If there is no
	 * such attribute or it lists no certificate, the given state is returned unchanged. Otherwise
	 * the method returns a new VSCertificate built from the state, invalidated on a digest
	 * mismatch, an unknown algorithm or an encoding failure. An IOException while reading the
	 * attributes also yields an invalidated copy.
	 */
	private IVSCertificate checkSignerCertificateIntegrity(
			IX509PublicKeyCertificate certificate,
			IAttributeMap signedAttributes, IVSCertificate state) {
		// check if we have a signing certificate attribute and if so test if the digests match
		ISigningCertificateAttribute certificateAttribute = null;
		try {
			// The first OID is tried first and the second only when the first yields nothing; both
			// results are cast to the same attribute type.
			certificateAttribute = (ISigningCertificateAttribute) signedAttributes
					.get("1.2.840.113549.1.9.16.2.47");
			if (certificateAttribute == null) {
				certificateAttribute = (ISigningCertificateAttribute) signedAttributes
						.get("1.2.840.113549.1.9.16.2.12");
			}
		} catch (IOException e) {
			VSCertificate result = new VSCertificate(state);
			result.invalidate(CommonValidationMessages.ERROR_IO(e));
			return result;
		}
		if (certificateAttribute != null) {
			ISigningCertificate[] chunks = certificateAttribute
					.getSigningCertificates();
			if (chunks != null && chunks.length > 0) {
				// we currently check only the certificate identity
				ISigningCertificate chunk = chunks[0];
				// A copy keeps the passed-in state untouched; the copy is returned even when the
				// digests match.
				VSCertificate result = new VSCertificate(state);
				// certificate digest from the signing certificate attribute
				IDigest digest = chunk.getDigest();
				try {
					IDigest certDigest = DigestEnvironment.get()
							.createDigester(digest.getAlgorithmName())
							.digest(certificate.getEncoded());

					if (!certDigest.equals(digest)) {
						result
								.invalidate(Msg
										.getString(
												"ValidateSignatureContainerFunctor.SignerCertificateDigestCorrupt")); //$NON-NLS-1$
					}
				} catch (NoSuchAlgorithmException e) {
					result.invalidate(CommonValidationMessages
							.ERROR_ALGORITHM_UNKNOWN(e, digest
									.getAlgorithmName()));
				} catch (CertificateEncodingException e) {
					result.invalidate(CommonValidationMessages
							.ERROR_CERTIFICATE(e));
				}
				return result;
			}
		}
		return state;
	}

	/**
	 * Remember all "relevant" arguments.
	 * 
	 * @param context
	 */
	@Override
	protected void collectUsedArgs(IArgs context) {
		// Only the three qualification settings are recorded, and the severity recorded is the
		// configured one, not the INFO used for sub-validations.
		context.put("checkQualification",
				isCheckQualification());
		context.put("qualificationProfile",
				getProfile());
		context.put("qualificationSeverity",
				getQualificationSeverity());
	}

	/**
	 * Generate a new {@link ISignatureReviewer}
	 * 
	 * Specialists may override.
	 * 
	 * @return The {@link ISignatureReviewer}
	 */
	protected ISignatureReviewer createReviewer() {
		// With no reviewer, review returns the entry state as it is.
		if (!isCheckQualification()) {
			return null;
		}
		// NONE still checks qualification using the generic reviewer, while SigG uses its own
		// reviewer; both receive the configured severity as an int.
		if (getProfile() == EnumISISMTTProfile.NONE) {
			return new ISISMTTQualifiedSignatureReviewer(getQcSeverity());
		}
		if (getProfile() == EnumISISMTTProfile.SigG) {
			return new SigGQualifiedSignatureReviewer(getQcSeverity());
		}
		// Any other profile is rejected here, including a null profile when qualification checking
		// is on.
		throw new IllegalArgumentException("unsupported profile");
	}

	/**
	 * Collect the certificate and revocation values from the unsigned
	 * attributes of the entry.
	 * 
	 * @param entry
	 * @return
	 * @throws IOException
	 */
	private IExtendedValidationData getExtendedValidationData(
			ISignatureEntry entry) throws IOException {
		// A missing certificate values attribute or revocation values attribute falls back to
		// empty arrays rather than null.
		IAttributeMap attributes = entry.getUnsignedAttributes();
		ICertificateValuesAttribute test = (ICertificateValuesAttribute) attributes
				.get("1.2.840.113549.1.9.16.2.23");
		IX509PublicKeyCertificate[] certs;
		if (test != null) {
			certs = test.getCertificateValues();
		} else {
			certs = new IX509PublicKeyCertificate[0];
		}
		// now the revocation data
		IRevocationValuesAttribute rev = (IRevocationValuesAttribute) attributes
				.get("1.2.840.113549.1.9.16.2.24");
		IX509CRL[] crls;
		IOCSPResponse[] resps;
		if (rev != null) {
			crls = rev.getCRLs();
			resps = rev.getOCSPs();
		} else {
			crls = new IX509CRL[0];
			resps = new IOCSPResponse[0];
		}
		return new ExtendedValidationData(crls, resps, certs);
	}

	/**
	 * @return the keyPurpose
	 */
	public EnumKeyPurpose getKeyPurpose() {
		return this.keyPurpose;
	}

	/**
	 * @return the profile
	 */
	public EnumISISMTTProfile getProfile() {
		return this.profile;
	}

	/**
	 * Requires qualificationSeverity to be set; if it is null this call throws
	 * NullPointerException.
	 */
	public int getQcSeverity() {
		return getQualificationSeverity().getValue();
	}

	/**
	 * @return the qualificationSeverity
	 */
	public EnumQualificationSeverity getQualificationSeverity() {
		return this.qualificationSeverity;
	}

	/**
	 * @return the referenceDate
	 */
	public Date getReferenceDate() {
		return this.referenceDate;
	}

	/**
	 * @return the checkQualification
	 */
	public boolean isCheckQualification() {
		return this.checkQualification;
	}

	/**
	 * @return the validateCertificate
	 */
	public boolean isValidateCertificate() {
		return this.validateCertificate;
	}

	/**
	 * A new reviewer is created on every call, and the state it returns becomes the entry result
	 * in place of the given one.
	 */
	protected IVSSignatureEntry review(IVSSignatureEntry state) {
		ISignatureReviewer reviewer = createReviewer();
		if (reviewer == null) {
			return state;
		}
		return reviewer.reviewSignatureEntry(state.getSignatureEntry(), state);
	}

	/**
	 * @param checkQualification
	 *            the checkQualification to set
	 */
	public void setCheckQualification(boolean checkQualification) {
		this.checkQualification = checkQualification;
	}

	/**
	 * @param purpose
	 *            the keyPurpose to set
	 */
	public void setKeyPurpose(EnumKeyPurpose purpose) {
		this.keyPurpose = purpose;
	}

	/**
	 * @param profile
	 *            the profile to set
	 */
	public void setProfile(EnumISISMTTProfile profile) {
		this.profile = profile;
	}

	/**
	 * @param qualificationSeverity
	 *            the qualificationSeverity to set
	 */
	public void setQualificationSeverity(
			EnumQualificationSeverity qualificationSeverity) {
		this.qualificationSeverity = qualificationSeverity;
	}

	/**
	 * @param referenceDate
	 *            the referenceDate to set
	 */
	public void setReferenceDate(Date referenceDate) {
		this.referenceDate = referenceDate;
	}

	/**
	 * @param validateCertificate
	 *            the validateCertificate to set
	 */
	public void setValidateCertificate(boolean validateCertificate) {
		this.validateCertificate = validateCertificate;
	}

	/**
	 * Validates through validateCertificate each attribute certificate that matches the signer
	 * certificate, and marks non-matching ones invalid without validating them. The result holds
	 * one state per input certificate, in input order. Empty input returns Collections.emptyList,
	 * which cannot be added to. A failure to create or run the validator becomes an error state
	 * for that certificate instead of ending the loop.
	 */
	private List<IVSCertificate> validateAttributeCertificates(
			List<IX509AttributeCertificate> attributeCertificates,
			IX509PublicKeyCertificate signerCertificate,
			List<IX509PublicKeyCertificate> additionalCertificates,
			Date referenceDate, IExtendedValidationData extendedValidationData) {
		if (attributeCertificates.isEmpty()) {
			return Collections.emptyList();
		}
		// Shared settings go into one context; unlike the signer certificate, no key purpose is
		// set.
		IArgs context = Args.create();
		context.put("additionalCertificates",
				additionalCertificates);
		context.put("referenceDate", referenceDate);
		context.put("extendedValidationData",
				extendedValidationData);
		context.put("qualificationProfile",
				getProfile());
		context.put("qualificationSeverity",
				EnumQualificationSeverity.INFO);
		context.put("checkQualification",
				isCheckQualification());
		List<IVSCertificate> result = new ArrayList<IVSCertificate>(
				attributeCertificates.size());
		for (IX509AttributeCertificate attributeCertificate : attributeCertificates) {
			if (attributeCertificate.match(signerCertificate)) {
				// Each certificate gets its own copy, so its certificate entry does not stay in
				// the shared context for the next certificate.
				IArgs newContext = context.copy();
				newContext.put("certificate",
						attributeCertificate);
				IVSCertificate state = null;
				try {
					state = validateCertificate(newContext);
				} catch (FunctorInvocationException e) {
					// The exception's localized message becomes the error message of a new state
					// for this certificate.
					VSCertificate errorState = new VSCertificate(
							attributeCertificate, 2);
					errorState.addMessage(ValidationMessage
							.createError(e.getLocalizedMessage()));
					state = errorState;
				} catch (ObjectCreationException e) {
					VSCertificate errorState = new VSCertificate(
							attributeCertificate, 2);
					errorState.addMessage(ValidationMessage
							.createError(e.getLocalizedMessage()));
					state = errorState;
				}
				result.add(state);
			} else {
				result
						.add(VSCertificate
								.createInvalid(
										attributeCertificate,
										ValidationMessage
												.createError(Msg
														.getString("ValidateSignatureContainerFunctor.UnmatchedAttributeCertificate")))); //$NON-NLS-1$
			}
		}
		return result;
	}

	/**
	 * Externalised validation of a single certificate. This is a the most
	 * generic form of parameterisation. All parameters live in the context and
	 * the result is a fully initialised {@link IVSCertificate}.
	 * 
	 * @param context
	 *            The context for certificate validation.
	 * @return The result of the certificate validator.
	 * @throws FunctorInvocationException
	 * @throws ObjectCreationException
	 *             If we cannot obtain the {@link ICertificateValidator} that
	 *             is used to execute the validation
	 * 
	 */
	protected IVSCertificate validateCertificate(IArgs context)
			throws FunctorInvocationException, ObjectCreationException {
		// configure a context that consists of the basic context and the
		// arguments from the arg: namespace
		IArgs newContext = getArgs().copy();
		// Caller settings are laid over the configured nested validator args, with an empty Args
		// as fallback when none are configured. A key present in both ends with the caller's
		// value; for example, a configured nested referenceDate is replaced by the one
		// validateSignerCertificate puts.
		IArgs newArgs = ArgTools.getArgs(newContext,
				ARG_CERTIFICATE_VALIDATOR_ARGS, Args.create()).copy();
		ArgTools.putAll(newArgs, context);
		// The merged set replaces the nested args in the copied context, and the certificate
		// validator is then obtained from that context.
		newContext.put(ARG_CERTIFICATE_VALIDATOR_ARGS, newArgs);

		// The processor's result is cast; a validator returning another type throws
		// ClassCastException.
		return (IVSCertificate) ProcessorTools.process(
				getCertificateValidator(newContext));
	}

	/**
	 * @param state
	 */
	protected void validateCertificates(VSSignatureEntry state) {
		ISignatureEntry entry = state.getSignatureEntry();
		IX509PublicKeyCertificate signerCertificate;
		List<IX509PublicKeyCertificate> additionalCertificates;
		List<IX509AttributeCertificate> attributeCertificates;
		IExtendedValidationData extendedValidationData;
		IAttributeMap signedAttributes;
		// All entry data is read up front. An IOException or CertificateException from any of
		// these reads sets an invalid certificate state and leaves the attribute certificate
		// states unset.
		try {
			signerCertificate = entry.getSignerCertificate();
			additionalCertificates = entry.getAdditionalCertificates();
			attributeCertificates = entry.getAttributeCertificates();
			extendedValidationData = getExtendedValidationData(entry);
			signedAttributes = entry.getSignedAttributes();
		} catch (IOException e) {
			state.setCertificateState(VSCertificate
					.createInvalid(CommonValidationMessages
							.ERROR_CERTIFICATE(e)));
			return;
		} catch (CertificateException e) {
			state.setCertificateState(VSCertificate
					.createInvalid(CommonValidationMessages
							.ERROR_CERTIFICATE(e)));
			return;
		}
		// Without a signer certificate nothing further is checked, including attribute
		// certificates.
		if (signerCertificate == null) {
			state.setCertificateState(VSCertificate
					.createInvalid(CommonValidationMessages
							.ERROR_CERTIFICATE_NOT_AVAILABLE()));
			return;
		}

		// A configured reference date wins and is never compared with the clock. Only the fallback
		// primary date triggers the warning; for example, an entry dated tomorrow is still
		// validated but carries the warning. A null primary date is passed on as a null reference
		// date.
		Date referenceDate = getReferenceDate();
		if (referenceDate == null) {
			referenceDate = state.getPrimaryDate();
			if ((referenceDate != null) && referenceDate.after(new Date())) {
				state
						.addMessage(ValidationMessage
								.createWarning(Msg
										.getString("DefaultSignatureContainerValidator.WarningSignatureDateInFuture")));
			}
		}
		//
		// handle signer certificate
		//
		IVSCertificate signerCertificateState = validateSignerCertificate(
				signerCertificate, additionalCertificates, referenceDate,
				extendedValidationData);
		//
		// check if we have a signing certificate attribute and if so test if
		// the digests match
		//
		signerCertificateState = checkSignerCertificateIntegrity(
				signerCertificate, signedAttributes, signerCertificateState);
		// The integrity check runs after chain validation, so a digest mismatch invalidates on top
		// of the validator's result instead of being replaced by it.
		state.setCertificateState(signerCertificateState);

		// handle attribute certificates
		List<IVSCertificate> acStates = validateAttributeCertificates(
				attributeCertificates, signerCertificate,
				additionalCertificates, referenceDate, extendedValidationData);
		state.setAttributeCertificateStates(acStates);
	}

	/**
	 * Decides between validating the entry again and reusing the state cached on the entry. Reuse
	 * happens only when a defined cached state exists and the enforcement level is SIGNATURE_ONLY.
	 * The cached certificate, attribute certificate, timestamp and qualification states are then
	 * copied into the given state, skipping nulls. In both branches the result is stored back in
	 * the cache, and both casts require state to be a VSSignatureEntry.
	 */
	protected IVSSignatureEntry validateSignatureEntry(
			final IVSSignatureEntry state) {
		ISignatureEntry entry = state.getSignatureEntry();
		IVSSignatureEntry result = (IVSSignatureEntry) entry
				.getAttribute(ATTR_ENTRY_STATE);
		if ((result == null || result.isUndefined())
				|| getEnforcementLevel() != EnumForceValidationLevel.SIGNATURE_ONLY) {
			VSSignatureEntry mutable = (VSSignatureEntry) state;
			// Timestamps are validated before certificates, and review runs last so the reviewer
			// sees every sub-state.
			validateTimestamps(mutable);
			if (isValidateCertificate()) {
				validateCertificates(mutable);
			}
			result = review(mutable);
		} else {
			// reuse the sub states of the cached entry state
			IVSCertificate certificateState = result.getCertificateState();
			VSSignatureEntry mutable = (VSSignatureEntry) state;
			if (certificateState != null) {
				mutable.setCertificateState(certificateState);
			}
			List<IVSCertificate> attributeCertificateStates = result
					.getAttributeCertificateStates();
			if (attributeCertificateStates != null) {
				mutable.setAttributeCertificateStates(attributeCertificateStates);
			}
			List<IVSTimestamp> timestampStates = result.getTimestampStates();
			if (timestampStates != null) {
				mutable.setTimestampStates(timestampStates);
			}
			IVSQualification qualificationState = result
					.getQualificationState();
			if (qualificationState != null) {
				mutable.setQualificationState(qualificationState);
			}
			// The refreshed state, not the cached object, is returned and replaces the old entry
			// in the cache.
			result = mutable;
		}
		entry.setAttribute(ATTR_ENTRY_STATE, result);
		return result;
	}

	/**
	 * Validate a signature entries signer certificate. The default
	 * implementation simply creates an IArgs containg all arguments and
	 * delegates the task to the extracted
	 * {@link #validateCertificate(IArgs)}.
	 * 
	 * @param signerCertificate
	 *            The signer certificate of the signature entry to validate.
	 * @param additionalCertificates
	 *            Additional "other" certificates provided for chain building.
	 * @param referenceDate
	 *            The reference date for the certificate.
	 * @param extendedValidationData
	 * @return
	 * 
	 * @see #validateCertificate(IArgs)
	 */
	private IVSCertificate validateSignerCertificate(
			IX509PublicKeyCertificate signerCertificate,
			List<IX509PublicKeyCertificate> additionalCertificates,
			Date referenceDate, IExtendedValidationData extendedValidationData) {
		IArgs context = Args.create();
		context.put("additionalCertificates",
				additionalCertificates);
		context
				.put("referenceDate", referenceDate);
		// Only the signer certificate is checked against the key purpose; the factory defaults it
		// to digital signature.
		context.put("keyPurpose", getKeyPurpose());
		context.put("extendedValidationData",
				extendedValidationData);
		context.put("qualificationProfile",
				getProfile());
		context.put("qualificationSeverity",
				EnumQualificationSeverity.INFO);
		context.put("checkQualification",
				isCheckQualification());
		context.put("certificate", signerCertificate);
		IVSCertificate state = null;
		try {
			state = validateCertificate(context);
		} catch (FunctorInvocationException e) {
			// A failure to create or run the validator yields an error state for the signer
			// certificate instead of propagating.
			VSCertificate errorState = new VSCertificate(signerCertificate,
					2);
			errorState.addMessage(ValidationMessage.createError(e
					.getLocalizedMessage()));
			state = errorState;
		} catch (ObjectCreationException e) {
			VSCertificate errorState = new VSCertificate(signerCertificate,
					2);
			errorState.addMessage(ValidationMessage.createError(e
					.getLocalizedMessage()));
			state = errorState;
		}
		return state;
	}

	/**
	 * @param timestamp
	 * @param signedData
	 * @return
	 */
	protected IVSTimestamp validateTimestamp(ITimestamp timestamp,
			byte[] signedData) {
		// Starts from a copy of the validator's full args and adds the signature bytes as
		// timestamped data plus the qualification settings, with severity INFO. It then calls the
		// timestamp's object model method named validate. A MethodException becomes an error state
		// carrying the exception message, and a null return becomes a bare VSTimestamp with -1, so
		// the caller never receives null.
		IVSTimestamp state = null;
		try {
			IArgs context = getArgs().copy();
			context.put("timestampedData", signedData);
			context
					.put(
							"qualificationProfile",
							getProfile());
			context
					.put("qualificationSeverity",
							EnumQualificationSeverity.INFO);
			context
					.put("checkQualification",
							isCheckQualification());
			state = (IVSTimestamp) ObjectModelTools.invoke(timestamp,
					"validate", context);
		} catch (MethodException e) {
			VSTimestamp errorState = new VSTimestamp(timestamp,
					2);
			errorState.addMessage(ValidationMessage.createError(e
					.getLocalizedMessage()));
			state = errorState;
		}
		if (state == null) {
			state = new VSTimestamp(timestamp, -1);
		}
		return state;
	}

	/**
	 * @param state
	 */
	protected void validateTimestamps(VSSignatureEntry state) {
		ISignatureEntry entry = state.getSignatureEntry();
		IAttributeMap unsignedAttributes = entry.getUnsignedAttributes();
		ISignatureTimestampAttribute attribute;
		try {
			// When this attribute is absent, no timestamp state is added at all.
			attribute = (ISignatureTimestampAttribute) unsignedAttributes
					.get("1.2.840.113549.1.9.16.2.14");
			if (attribute == null) {
				// if there's no attribute there's no need to validate...
				return;
			}
		} catch (IOException e) {
			// A read failure adds a single error state with no timestamp, so the entry still shows
			// that timestamp checking failed.
			VSTimestamp errorState = new VSTimestamp(null,
					3);
			errorState.addMessage(ValidationMessage.createError(e
					.getLocalizedMessage()));
			state.addTimestampState(errorState);
			return;
		}
		ITimestamp[] timestamps = attribute.getTimestamps();
		// Every timestamp is checked against the same signature bytes of the entry, giving one
		// state per timestamp in attribute order.
		byte[] signedData = entry.getSignatureBytes();
		for (int i = 0; i < timestamps.length; i++) {
			IVSTimestamp tstate = validateTimestamp(timestamps[i], signedData);
			state.addTimestampState(tstate);
		}
	}

}
