// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.layout.parser;

/**
 * Text that cannot be laid out.
 */
public class PDLParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public PDLParseException(String message) {
		super(message);
	}
}
