// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.pdf.signature.verification.PDFSignatureContainer;
import de.obvara.pdf.signature.verification.PDFSignatureContainerVerifier;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainerValidator;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.UnknownSignatureContainer;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.functor.IArgs;

/**
 * Chooses the {@link ISignatureContainerValidator} for the kind of a container. A container of
 * no known kind, or one that could not be read, is invalid.
 */
public class SignatureContainerValidatorFactory {

	private static final SignatureContainerValidatorFactory ACTIVE = new SignatureContainerValidatorFactory();

	public static SignatureContainerValidatorFactory get() {
		return ACTIVE;
	}

	protected SignatureContainerValidatorFactory() {
		super();
	}

	public ISignatureContainerValidator createValidator(ISignatureContainer container) {
		if (container instanceof PDFSignatureContainer) {
			return new PDFSignatureContainerVerifier();
		}
		if (container instanceof PKCS7SignatureContainer) {
			return new PKCS7SignatureContainerValidator();
		}
		return new ISignatureContainerValidator() {
			public IVSSignatureContainer validate(ISignatureContainer container, IArgs args) {
				VSSignatureContainer result = new VSSignatureContainer(container);
				if (container instanceof UnknownSignatureContainer) {
					Exception e = ((UnknownSignatureContainer) container).getException();
					result.invalidate("The signature cannot be read: " + e.getLocalizedMessage()); //$NON-NLS-1$
				} else {
					result.invalidate("The kind of the signature is not known."); //$NON-NLS-1$
				}
				result.increaseState(ValidationState.INVALID);
				return result;
			}
		};
	}
}
