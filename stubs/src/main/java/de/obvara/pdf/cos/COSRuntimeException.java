// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cos;

/**
 * An unchecked failure while reading or writing PDF objects.
 */
public class COSRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public COSRuntimeException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
