/*
 * Builds an empty two-column composite as the page control and supplies the timestamp environment
 * as preferences support. The commit does nothing beyond the superclass commit.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.security.app.timestamp.TimestampEnvironment;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This is the preference page for Timestamp Server configuration
 */
public class TimestampPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Composite composite;

	public TimestampPreferencePage() {
		super(Msg.getString("TimestampPreferencePage.TitlePage"));
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		// Fill with grab in both directions lets the composite take all the space its grid-layout
		// parent offers.
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout gridLayout = new GridLayout(2, false);
		SWTTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		// TimestampEnvironment.get() provides the preferences support for this page.
		return TimestampEnvironment.get();
	}

	@Override
	protected boolean pageCommit() {

		return super.pageCommit();
	}

}
