package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.attribute.IAttributeMap;
import de.obvara.security.signature.attribute.ISigningCertificate;
import de.obvara.security.signature.attribute.ISigningCertificateAttribute;
import de.obvara.security.standard.validation.CommonValidationMessages;
import de.obvara.security.standard.validation.VSCertificate;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;

/**
 * Base implementaton of a signature container validator.
 */
public abstract class CommonSignatureContainerValidator extends
		CommonProcessor implements ISignatureContainerValidator {

	/**
	 * Arg name in {@link IArgs} referencing the document to validate against
	 * (in security operations using a document).
	 *
	 * @see #setDocument(IDocument)
	 * @see #getDocument()
	 */
	public static final String ARG_DOCUMENT = "document"; //$NON-NLS-1$

	/**
	 * Arg name in {@link IArgs} of the force validation flag.
	 */
	public static final String ARG_FORCE_VALIDATION = "forceValidation"; //$NON-NLS-1$

	final static private MessageBundle Msg = PACKAGE.Messages;

	private IDocument document;
	/**
	 * The handle returned by acquire(), which is passed back to release().
	 */
	private Object documentReferenceHandle;
	private ISignatureContainer signatureContainer;
	private EnumForceValidationLevel enforcementLevel;

	/**
	 * The container is fixed at construction; there is no setter.
	 */
	protected CommonSignatureContainerValidator(IProcessorFactory factory,
			ISignatureContainer signatureContainer) {
		super(factory);
		this.signatureContainer = signatureContainer;
	}

	@Override
	protected void acquireResources() {
		super.acquireResources();
		if (getDocument() != null) {
			documentReferenceHandle = getDocument().acquire();
		}
	}

	@Override
	protected void basicRun() {
		// The result comes through validate, so a stored container state may be returned instead
		// of a fresh verification.
		setResult(validate());
		ok();
	}

	protected IVSSignatureContainer basicValidate() {
		return verifyContainer(getSignatureContainer());
	}

	/**
	 * Check that the signer certificate matches the certificate digest in the
	 * signed attributes.
	 *
	 * @param signerCertificate
	 *            The signer certificate to check
	 * @param signedAttributes
	 *            Attribute map from the signed attributes
	 * @param certificateState
	 *            Actual state, integrity state will be added if violated
	 * @return Modified validation state
	 */
	private IVSCertificate checkSignerCertificateIntegrity(
			IX509PublicKeyCertificate signerCertificate,
			IAttributeMap signedAttributes, IVSCertificate certificateState) {
		ISigningCertificate signingCertificate[];

		ISigningCertificateAttribute scAttribute = null;
		try {
			// ESS signing certificate v2, falling back to v1
			scAttribute = (ISigningCertificateAttribute) signedAttributes
					.get("1.2.840.113549.1.9.16.2.47");
			if (scAttribute == null) {
				scAttribute = (ISigningCertificateAttribute) signedAttributes
						.get("1.2.840.113549.1.9.16.2.12");
			}
		} catch (IOException e) {
			VSCertificate result = new VSCertificate(certificateState);
			result.invalidate(CommonValidationMessages.ERROR_IO(e));
			return result;
		}
		if (scAttribute == null) {
			return certificateState;
		}
		signingCertificate = scAttribute.getSigningCertificates();
		if (signingCertificate == null) {
			return certificateState;
		}
		if (signingCertificate.length > 0) {
			// only the first certificate in the list is checked
			ISigningCertificate sc = signingCertificate[0];

			VSCertificate certificateStateResult = new VSCertificate(
					certificateState);
			IDigest digest = sc.getDigest();
			try {
				IDigester fp = DigestEnvironment.get().createDigester(
						digest.getAlgorithmName());
				IDigest fpDigest = fp.digest(signerCertificate.getEncoded());
				if (!fpDigest.equals(digest)) {
					certificateStateResult
							.invalidate(Msg
									.getString("ValidateSignatureContainerFunctor.SignerCertificateDigestCorrupt")); //$NON-NLS-1$
				}
			} catch (NoSuchAlgorithmException e) {
				certificateStateResult.invalidate(CommonValidationMessages
						.ERROR_ALGORITHM_UNKNOWN(e, digest.getAlgorithmName()));
			} catch (CertificateEncodingException e) {
				certificateStateResult.invalidate(CommonValidationMessages
						.ERROR_CERTIFICATE(e));
			}
			return certificateStateResult;
		}

		return certificateState;
	}

	/**
	 * Collect Args that have been used for validation.
	 *
	 * @param args
	 *            The args to collect into.
	 */
	protected void collectUsedArgs(IArgs args) {
		// nothing done here
	}

	/**
	 * An args object holding those args really used for validation.
	 *
	 * @return The (mostly) complete set of args used for this validation.
	 */
	protected IArgs createUsedArgs() {
		// Subclasses add the args they actually used through collectUsedArgs. This set is attached
		// to the result state.
		IArgs fr = getArgs().copy();
		collectUsedArgs(fr);
		return fr;
	}

	/**
	 * The document definition to validate against.
	 *
	 * @return The document definition to validate against.
	 */
	public IDocument getDocument() {
		return document;
	}

	/**
	 * A validation may depend on previous (aka stored) validation state. The
	 * level decides whether the complete validation is re-run or the
	 * currently stored validation state is used.
	 * 
	 * <ul>
	 * <li>{@link EnumForceValidationLevel#NONE} will leave an existing
	 * validation as it is.</li>
	 * </ul>
	 *
	 * @return The force validation level to use.
	 */
	public EnumForceValidationLevel getEnforcementLevel() {
		// May be null. In validate only NONE allows a stored state to be reused, so null behaves
		// like enforcing a new validation.
		return enforcementLevel;
	}

	/**
	 * The signature container to validate.
	 *
	 * @return The signature container to validate.
	 */
	public ISignatureContainer getSignatureContainer() {
		return signatureContainer;
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		// Released only when a document is set, mirroring acquireResources.
		if (getDocument() != null) {
			getDocument().release(documentReferenceHandle);
		}
	}

	/**
	 * Set the {@link IDocument} this signatureContainer belongs to.
	 * <p>
	 * The document is acquired while the validator runs and released
	 * afterwards.
	 * </p>
	 *
	 * @param document
	 *            The document to validate against.
	 */
	public void setDocument(IDocument document) {
		this.document = document;
	}

	/**
	 * Set the {@link EnumForceValidationLevel}.
	 *
	 * @param forceValidation
	 *            The validationForceLevel to set.
	 */
	public void setEnforcementLevel(EnumForceValidationLevel forceValidation) {
		this.enforcementLevel = forceValidation;
	}

	/**
	 * The date the container is validated at: the argument "referenceDate", or null for now.
	 */
	public java.util.Date getReferenceDate() {
		return (java.util.Date) getArgs().get("referenceDate"); //$NON-NLS-1$
	}

	public IVSSignatureContainer validate() {
		// try to reuse an existing, cached result unless validation is enforced
		IVSSignatureContainer lastState = VSSignatureContainer
				.getSignatureContainerState(getSignatureContainer());
		// The stored state is reused only when it exists, is not undefined and the level is
		// exactly NONE. Any other level, including an unset one, runs basicValidate again.
		if ((lastState != null) && !lastState.isUndefined()
				&& (getEnforcementLevel() == EnumForceValidationLevel.NONE)) {
			return lastState;
		}

		// assemble a new result
		IVSSignatureContainer state = basicValidate();
		// Only ValidationState can carry the used args; other state implementations are stored
		// without them.
		if (state instanceof ValidationState) {
			((ValidationState) state).setArgs(createUsedArgs());
		}
		// The result is stored on the container so that a later validate call with level NONE
		// returns it directly.
		VSSignatureContainer.setSignatureContainerState(
				getSignatureContainer(), state);
		return state;
	}

	/**
	 * Perform basic (cryptographic) verification of the signature container
	 * <p>
	 * The default implementation uses the validator created by
	 * {@link de.obvara.security.app.validation.SignatureContainerValidatorFactory}.
	 * </p>
	 *
	 * @param sc
	 *            The signature container to verify.
	 * @return A validation state reflecting the signature verification.
	 */
	protected IVSSignatureContainer verifyContainer(ISignatureContainer sc) {
		// The default delegates to the library validator chosen for this container, passing null
		// as the second argument.
		return de.obvara.security.app.validation.SignatureContainerValidatorFactory.get()
				.createValidator(sc).validate(sc, null);
	}
}
