/*
 * Builds the first page of the activation wizard: an icon, a header greeting, a description, a
 * "don't show" checkbox and a help hint, in a two-column grid that wraps text at a 400 pixel width
 * hint. The checkbox edits the startup-check flag of the shared ActivationEnvironment. The startup
 * functor reads that flag to decide whether to open this wizard.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.application.activation.ActivationEnvironment;
import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ActivationWelcomePage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Button dontShow;

	/**
	 * Reused for every label the page creates, so after createControl it refers only to the last
	 * one, the help hint.
	 */
	private Label label;

	public ActivationWelcomePage(String pageName) {
		super(pageName);

		setTitle(Msg.getString("ActivationWelcomePage.Title")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		setControl(panel);
		panel.setLayout(new GridLayout(2, false));
		label = new Label(panel, SWT.CENTER);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		Image image = SWTTools.getImage("icons/activation_welcome",
				getClass(), null, EnumIconSize.XLARGE, parent.getDisplay(),
				false);
		label.setImage(image);
		label = new Label(panel, SWT.RIGHT | SWT.WRAP);
		Font font = JFaceResources.getHeaderFont();
		label.setFont(font);
		GridData gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		gd.widthHint = 400;
		label.setLayoutData(gd);
		String s = Msg.getString("ActivationWelcomePage.Hooray"); //$NON-NLS-1$
		label.setText(s);
		label = new Label(panel, SWT.WRAP | SWT.LEFT);
		font = JFaceResources.getDefaultFont();
		label.setFont(font);
		// Spans both columns, so the description sits below the icon and the greeting.
		gd = new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1);
		gd.widthHint = 400;
		label.setLayoutData(gd);
		s = Msg.getString("ActivationWelcomePage.Description"); //$NON-NLS-1$
		label.setText(s);

		dontShow = new Button(panel, SWT.CHECK);
		gd = new GridData(SWT.FILL, SWT.BOTTOM, true, true, 2, 1);
		dontShow.setLayoutData(gd);
		dontShow.setText(Msg.getString("ActivationWelcomePage.DontShowLabel")); //$NON-NLS-1$
		// Checked means "don't show", the inverse of the stored flag. With checking on startup
		// enabled, the box starts cleared.
		dontShow
				.setSelection(!ActivationEnvironment.get().isCheckOnStartup());
		dontShow.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Written back on each toggle rather than when the wizard finishes, so the setting
				// holds even if the wizard is cancelled.
				ActivationEnvironment.get().setCheckOnStartup(
						!dontShow.getSelection());
				// Lets the wizard container re-evaluate its button states after the change.
				getWizard().getContainer().updateButtons();
			}
		});

		label = new Label(panel, SWT.LEFT | SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		// Adds space above the help hint to set it apart from the checkbox.
		gd.verticalIndent = 10;
		gd.widthHint = 400;
		label.setLayoutData(gd);
		s = Msg.getString("ActivationWelcomePage.HelpMenuLabel"); //$NON-NLS-1$
		label.setText(s);
	}
}
