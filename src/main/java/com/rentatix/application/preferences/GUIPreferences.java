/*
 * Preferences page whose only content is one wrapping text label in a two-column grid; it stores
 * nothing, and committing always reports success.
 */
package com.rentatix.application.preferences;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class GUIPreferences extends CommonPreferencesPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String NAME = "com.rentatix.application.preferences.GUIPreferences";

	private Composite composite;

	public GUIPreferences() {
		super(Msg.getString("GUIPreferences.Title")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		// Fill alignment plus both grab flags let the page take all the space its parent gives it.
		GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		composite.setLayoutData(layoutData);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		Label label = new Label(composite, SWT.WRAP);
		label.setText(Msg.getString("GUIPreferences.Label"));
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

	}

	/**
	 * Nothing to save, so the commit always succeeds.
	 */
	@Override
	protected boolean pageCommit() {
		return true;
	}

}
