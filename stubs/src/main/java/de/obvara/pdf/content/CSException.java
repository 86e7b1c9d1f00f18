// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.content;

/**
 * A content stream could not be processed.
 */
public class CSException extends Exception {

	private static final long serialVersionUID = 1L;

	public CSException(String message) {
		super(message);
	}
}
