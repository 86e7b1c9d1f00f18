// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.crypt;

/**
 * Failure of a PDF security handler.
 */
public class COSSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public COSSecurityException(String message) {
		super(message);
	}

	public COSSecurityException(String message, Throwable cause) {
		super(message, cause);
	}
}
