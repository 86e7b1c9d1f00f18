// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

/**
 * The texts of the validation messages that several validators give.
 */
public class CommonValidationMessages {

	public static String ERROR_ALGORITHM_UNKNOWN(Exception e, String algorithmName) {
		return "The algorithm '" + algorithmName + "' is not known: " + e.getLocalizedMessage(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String ERROR_CERTIFICATE(Exception e) {
		return "The certificate cannot be read: " + e.getLocalizedMessage(); //$NON-NLS-1$
	}

	public static String ERROR_CERTIFICATE_NOT_AVAILABLE() {
		return "The signature does not carry the signer's certificate."; //$NON-NLS-1$
	}

	public static String ERROR_DIGEST_VERIFIED_FALSE() {
		return "The data were changed: the digest does not match."; //$NON-NLS-1$
	}

	public static ValidationMessage INFO_DIGEST_VERIFIED_TRUE() {
		return ValidationMessage.createInfo("The digest matches the data."); //$NON-NLS-1$
	}

	public static String ERROR_IO(Exception e) {
		return "The data cannot be read: " + e.getLocalizedMessage(); //$NON-NLS-1$
	}

	private CommonValidationMessages() {
	}
}
