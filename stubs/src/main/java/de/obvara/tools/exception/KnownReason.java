// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.exception;

/**
 * Marks a failure whose reason is known and told by the message of the exception it causes, so
 * it is shown to the user rather than logged as an error; see
 * {@link ExceptionTools#isKnownReason(Throwable)}.
 */
public class KnownReason extends Exception {

	private static final long serialVersionUID = 1L;

	public KnownReason() {
		super("known reason"); //$NON-NLS-1$
	}
}
