package com.rentatix.claptz.common.wizard.swt;

import de.obvara.tools.jface.ExtendedWizardDialog;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog that shows a wizard of the application. Its progress part has no stop button, whose
 * image needs an SVG renderer this installation does not have.
 */
public class CommonWizardDialog extends ExtendedWizardDialog {

	public CommonWizardDialog(Shell parentShell, IWizard wizard) {
		super(parentShell, wizard);
	}

	@Override
	protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout pmlayout) {
		return new ProgressMonitorPart(composite, pmlayout, false);
	}
}
