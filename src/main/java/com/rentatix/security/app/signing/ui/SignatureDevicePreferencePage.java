/*
 * Preference page for signature devices whose control is an empty two-column grid composite,
 * titled from the package message bundle.
 */
package com.rentatix.security.app.signing.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SignatureDevicePreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Composite composite;

	public SignatureDevicePreferencePage() {
		super(Msg.getString("SignatureDevicePreferencePage.title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		// The composite fills its parent and takes spare space in both directions, the same layout
		// as the creation page.
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
	}

}
