// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

/**
 * Carries an exception out of the finishing of a wizard, for instance a child wizard, to the
 * wizard that finishes them all ({@link ExtendedWizard#performFinish()}).
 */
public class ChildWizardException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ChildWizardException(Exception cause) {
		super(cause.getMessage(), cause);
	}
}
