// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A wizard dialog whose buttons can be pressed from code (e.g. from a window the wizard opened). It
 * is application modal, as the program's other dialogs are, so that it stays above a dialog it was
 * opened from (JFace's wizard dialog is only modal to its parent).
 */
public class ExtendedWizardDialog extends WizardDialog {

	public ExtendedWizardDialog(Shell parentShell, IWizard wizard) {
		super(parentShell, wizard);
		setShellStyle(getShellStyle() & ~SWT.PRIMARY_MODAL | SWT.APPLICATION_MODAL);
	}

	/**
	 * Press Cancel.
	 */
	public void doCancelPressed() {
		cancelPressed();
	}

	/**
	 * Press Finish.
	 */
	public void doFinishPressed() {
		finishPressed();
	}

	/**
	 * Press Back.
	 */
	public void doBackPressed() {
		backPressed();
	}

	/**
	 * Press Next.
	 */
	public void doNextPressed() {
		nextPressed();
	}
}
