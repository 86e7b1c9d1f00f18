// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.parser;

/**
 * The PDF data could not be read.
 */
public class COSLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public COSLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
