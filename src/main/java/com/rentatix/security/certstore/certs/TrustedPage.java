/*
 * Wizard page with one check box that reads the "trusted" argument when its body is built and
 * writes the box state back to the same argument on commit.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TrustedPage extends CommonWizardPage {

	static private final MessageBundle Msg = PACKAGE.Messages;

	static public final String PAGE_NAME = "TrustedPage";

	private Button trustedButton;

	public TrustedPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("TrustedPage.TitlePage"));
	}

	protected Control createControlBody(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, true);
		panel.setLayout(layout);
		trustedButton = new Button(panel, SWT.CHECK);
		trustedButton.setText(Msg.getString("TrustedPage.LabelTrusted"));
		// Defaults to unchecked when the arguments carry no "trusted" value.
		trustedButton.setSelection(ArgTools.getBool(getArgs(), "trusted", false));
		return panel;
	}

	@Override
	public boolean isPageComplete() {
		// Always complete, since either state of the check box is a valid answer.
		return true;
	}

	@Override
	protected boolean pageCommit() {
		// The button exists only once createControlBody has run, so commit relies on the body
		// having been built first.
		getArgs().put("trusted", trustedButton.getSelection());
		return super.pageCommit();
	}

}
