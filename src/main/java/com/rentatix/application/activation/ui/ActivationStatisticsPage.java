/*
 * Shows one wrapping description across both grid columns and collects no input. pageCommit only
 * defers to the superclass, so committing this page stores nothing of its own.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ActivationStatisticsPage extends CommonWizardPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public ActivationStatisticsPage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("ActivationStatisticsPage.Title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		setControl(mainComposite);
		mainComposite.setLayout(new GridLayout(2, false));

		Label l = new Label(mainComposite, SWT.WRAP);
		// A horizontal span of 2 makes the label fill the whole row of the two-column grid, and
		// the 400-pixel hint wraps its text.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd.widthHint =  400;
		l.setLayoutData(gd);
		l.setText(Msg.getString("ActivationStatisticsPage.Description")); //$NON-NLS-1$
	}

	@Override
	protected boolean pageCommit() {
		return super.pageCommit();
	}

}
