/*
 * Shows the wizard's error text in a wrapping SWT link and runs registered actions when a link
 * inside that text is clicked. The text is fetched from ActivationWizard.getErrorPageText each
 * time the page becomes visible, so it reflects the wizard's state at that moment.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.action.IAction;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class ActivationErrorPage extends CommonWizardPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private Link label;

	public ActivationErrorPage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("ActivationErrorPage.Title"));
	}

	public void createControl(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		setControl(mainComposite);
		mainComposite.setLayout(new GridLayout(2, false));

		label = new Link(mainComposite, SWT.WRAP);
		label.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT puts the clicked anchor's href, or its label when it has none, into e.text;
				// that string is used as an action name, and an unknown name does nothing.
				String data = e.text;
				IAction action = ActionRegistry.get().lookupAction(data);
				if (action != null) {
					// The action gets null and a fresh empty Args; a FunctorInvocationException is
					// caught and ignored, so the page stays unchanged.
					FunctorCall call = new FunctorCall(null, Args.create());
					try {
						action.perform(call);
					} catch (FunctorInvocationException ex) {
					}
				}
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		// The 400-pixel width hint makes the link text wrap instead of growing into one long line.
		gd.widthHint = 400;
		label.setLayoutData(gd);
		label.setText(""); //$NON-NLS-1$
	}

	@Override
	public ActivationWizard getWizard() {
		// The cast requires the page to sit in an ActivationWizard; in any other wizard it throws
		// ClassCastException.
		return (ActivationWizard) super.getWizard();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		String text = getWizard().getErrorPageText();
		// A null text is shown as an empty link rather than passed to setText.
		label.setText(text == null ? "" : text);
	}

}
