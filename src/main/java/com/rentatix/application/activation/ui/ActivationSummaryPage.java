/*
 * Shows the summary step of an activation protocol wizard as a wrapping SWT link. Its text is
 * fetched from the hosting wizard each time the page is shown. Clicking an anchor in that text
 * performs the action registered under the anchor's link text.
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

public class ActivationSummaryPage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Link label;

	public ActivationSummaryPage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("ActivationSummaryPage.Title")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite innerParent = new Composite(parent, SWT.NONE);
		setControl(innerParent);
		innerParent.setLayout(new GridLayout(2, false));

		label = new Link(innerParent, SWT.WRAP);
		label.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// the link text names the action to perform
				String text = e.text;
				// SWT reports the anchor's href here if one is given, otherwise its visible text.
				// When no action is registered under that name, the click does nothing.
				IAction action = ActionRegistry.get().lookupAction(text);
				if (action != null) {
					FunctorCall call = new FunctorCall(null, Args.create());
					try {
						action.perform(call);
					} catch (FunctorInvocationException e1) {
					}
				}
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.widthHint = 400;
		label.setLayoutData(gd);
		// Starts empty, because the real text only arrives in pageVisible.
		label.setText(""); //$NON-NLS-1$

	}

	@Override
	public ActivationProtocolWizard getWizard() {
		// Throws a ClassCastException if the page is hosted by any other kind of wizard.
		return (ActivationProtocolWizard) super.getWizard();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		// Read on every showing, not once, so the link reflects the protocol wizard's current
		// summary.
		String text = getWizard().getSummaryPageText();
		label.setText(text);
	}
}
