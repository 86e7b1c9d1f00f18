/*
 * Validates the timestamp the functor is called on and, optionally, reviews it for qualification.
 * perform runs validate, which checks that the timestamp info and signatures exist, validates the
 * signature container at the generation time, and compares the message imprint with a digest of
 * the supplied data. review then hands the state to a profile-specific reviewer when qualification
 * checking is on. The qualification profile, severity and check flag are read from the args, with
 * ValidationEnvironment defaults, and are passed on to signature validation.
 */
package com.rentatix.security.app.validation;

import com.rentatix.security.app.validation.isismtt.EnumISISMTTProfile;

import de.obvara.security.app.validation.ITimestampReviewer;
import de.obvara.security.app.validation.isismtt.ISISMTTQualifiedTimestampReviewer;
import de.obvara.security.app.validation.isismtt.SigGQualifiedTimestampReviewer;
import de.obvara.security.oid.OIDTools;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.standard.validation.CommonValidationMessages;
import de.obvara.security.standard.validation.VSDigest;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.standard.validation.VSTimestamp;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.timestamp.ITimestampInfo;
import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reporter.Reporter;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

public class ValidateTimestampFunctor extends CommonFunctor {

	/**
	 * Optional byte array holding the data the timestamp covers; without it the digest comparison
	 * is skipped.
	 */
	public static final String ARG_TIMESTAMPED_DATA = "timestampedData";

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Returns null when qualification checking is off, so review keeps the state unchanged. The
	 * NONE profile gets the ISIS-MTT reviewer and SigG gets the SigG reviewer, both given the
	 * severity value. Any other profile throws IllegalArgumentException out of perform.
	 */
	protected ITimestampReviewer createReviewer(IArgs args) {
		if (!isCheckQualification(args)) {
			return null;
		}
		EnumISISMTTProfile profile = getProfile(args);
		int qcSeverity = getQCSeverity(args);

		if (profile == EnumISISMTTProfile.NONE) {
			return new ISISMTTQualifiedTimestampReviewer(qcSeverity);
		} else if (profile == EnumISISMTTProfile.SigG) {
			return new SigGQualifiedTimestampReviewer(qcSeverity);
		} else {
			throw new IllegalArgumentException("unsupported profile");
		}
	}

	public EnumISISMTTProfile getProfile(IArgs args) {
		return EnumISISMTTProfile.get(args);
	}

	/**
	 * Example: with WARNING resolved, the reviewer receives 1.
	 */
	protected int getQCSeverity(IArgs args) {
		return getQcSeverityItem(args).getValue();
	}

	public EnumQualificationSeverity getQcSeverityItem(IArgs args) {
		return EnumQualificationSeverity.get(args);
	}

	public byte[] getTimestampedData(IArgs args) {
		return (byte[]) args.get(ARG_TIMESTAMPED_DATA);
	}

	/**
	 * The ValidationEnvironment setting is passed as the default for the checkQualification arg.
	 */
	public boolean isCheckQualification(IArgs args) {
		return ArgTools.getBool(args,
				IQualificationArgs.ARG_CHECK_QUALIFICATION,
				ValidationEnvironment.get().isCheckQualification());
	}

	public Object perform(IFunctorCall call) {
		Reporter.get().reportActivityStart(Msg.getString("ValidateTimestampFunctor.validating"), 0); //$NON-NLS-1$
		try {
			ITimestamp target = (ITimestamp) call.getReceiver();
			IVSTimestamp state = validate(target, call.getArgs());
			// State reviewing might be switched off explicit.
			state = review(target, state, call.getArgs());
			// This status is reached only when validate and review return normally, while the
			// activity end below is reported in every case.
			Reporter.get().reportStatus(Msg.getString(
					"ValidateTimestampFunctor.activity.verifying.done"), //$NON-NLS-1$
					0);
			return state;
		} finally {
			Reporter.get().reportActivityEnd();
		}
	}

	protected IVSTimestamp review(ITimestamp target, IVSTimestamp state,
			IArgs args) {
		ITimestampReviewer reviewer = createReviewer(args);
		if (reviewer == null) {
			return state;
		} else {
			return reviewer.reviewTimestamp(target, state);
		}
	}

	/**
	 * Each missing part invalidates the state, and both messages can collect on it. Signature and
	 * digest validation proceed only when the timestamp info was read and the container is not
	 * null. An empty container is invalidated yet still validated: a size of 0 gives the
	 * missing-signatures message plus a signature state.
	 */
	protected IVSTimestamp validate(ITimestamp target, IArgs args) {
		VSTimestamp state = new VSTimestamp(target);

		ITimestampInfo timestampInfo = null;
		try {
			timestampInfo = target.getTimestampInfo();
			if (timestampInfo == null) {
				state.invalidate(Msg.getString(
						"ValidateTimestampFunctor.errorMissingTimestampInfo")); //$NON-NLS-1$
			}
		} catch (IOException ex) {
			// An IOException leaves timestampInfo null, so the method returns right after the
			// signature check.
			state.invalidate(CommonValidationMessages.ERROR_IO(ex));
		}

		ISignatureContainer signatures = target
				.getSignatureContainer();
		if ((signatures == null) || (signatures.getSize() == 0)) {
			state.invalidate(Msg.getString(
					"ValidateTimestampFunctor.errorMissingSignatures")); //$NON-NLS-1$
		}

		if (timestampInfo == null || signatures == null) {
			return state;
		}

		IVSSignatureContainer signatureState = validateSignatures(signatures,
				timestampInfo.getGenTime(), args);
		state.setSignatureState(signatureState);
		IVSDigest digestState = validateDigest(timestampInfo, args);
		state.setDigestState(digestState);
		return state;
	}

	protected IVSDigest validateDigest(ITimestampInfo timestampInfo,
			IArgs args) {
		// The imprint hash and algorithm name are recorded even when no data is given for
		// comparison.
		VSDigest state = new VSDigest(-1);
		byte[] imprintDigest = timestampInfo.getMessageImprintHash();
		state.setReferenceDigest(imprintDigest);
		String algorithmOID = timestampInfo.getMessageImprintAlgorithmOID();
		String algorithmName = OIDTools.getDigestAlgorithmName(algorithmOID);
		state.setAlgorithmName(algorithmName);

		byte[] digestedData = getTimestampedData(args);
		if (digestedData == null) {
			// we have no data for verification!
			return state;
		}
		try {
			// An OID with no known algorithm name becomes a NoSuchAlgorithmException, which is
			// reported through ERROR_ALGORITHM_UNKNOWN.
			String algName = OIDTools.getDigestAlgorithmName(algorithmOID);
			if (algName == null) {
				throw new NoSuchAlgorithmException(algorithmOID);
			}
			byte[] calculatedDigest = DigestEnvironment.get()
					.createDigester(algName).digest(digestedData).getBytes();
			state.setCalculatedDigest(calculatedDigest);
			// Arrays.equals requires equal length and equal bytes, so a truncated imprint also
			// fails.
			if (Arrays.equals(imprintDigest, calculatedDigest)) {
				state.addMessage(
						CommonValidationMessages.INFO_DIGEST_VERIFIED_TRUE());
				state.increaseState(0);
			} else {
				state.invalidate(
						CommonValidationMessages.ERROR_DIGEST_VERIFIED_FALSE());
			}
		} catch (NoSuchAlgorithmException ex) {
			state.invalidate(CommonValidationMessages
					.ERROR_ALGORITHM_UNKNOWN(ex, algorithmOID));
		}
		return state;
	}

	/**
	 * The validation args are a copy of the call args with three additions: the timestamping key
	 * purpose, genTime as the reference date, and the resolved qualification profile, severity and
	 * check flag.
	 */
	protected IVSSignatureContainer validateSignatures(
			ISignatureContainer signatures, Date genTime, IArgs args) {
		IArgs validatorArgs = args.copy();
		validatorArgs.put(ICertificateValidator.ARG_KEY_PURPOSE,
				EnumKeyPurpose.TIMESTAMPING);
		validatorArgs.put(ICertificateValidator.ARG_REFERENCE_DATE, genTime);
		// pass through qualification settings.
		validatorArgs.put(IQualificationArgs.ARG_QUALIFICATION_PROFILE,
				getProfile(args));
		validatorArgs.put(IQualificationArgs.ARG_QUALIFICATION_SEVERITY,
				getQcSeverityItem(args));
		validatorArgs.put(IQualificationArgs.ARG_CHECK_QUALIFICATION,
				isCheckQualification(args));

		IVSSignatureContainer signatureState = null;
		try {
			signatureState = (IVSSignatureContainer) ObjectModelTools.invoke(
					signatures, "validate", validatorArgs); //$NON-NLS-1$
		} catch (MethodException ex) {
			// A failed "validate" invocation yields a container state built with 2 and an error
			// message carrying the exception text.
			VSSignatureContainer container = new VSSignatureContainer(
					signatures, 2);
			container.addMessage(
					ValidationMessage.createError(ex.getLocalizedMessage()));
			signatureState = container;
		}
		// A null result from "validate" is replaced by a container state built with -1, so this
		// method never returns null.
		if (signatureState == null) {
			signatureState = new VSSignatureContainer(signatures, -1);
		}
		return signatureState;

	}

}
