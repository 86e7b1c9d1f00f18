/*
 * Preference page that only serves as a parent for the variable pages: its control is an empty
 * two-column composite, and committing stores nothing and reports success.
 */
package com.rentatix.claptz.common.variables.swt;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A preference page to access various containers of variables.
 * 
 */
public class VariablesRootPreferences extends CommonPreferencesPage {

	static private final MessageBundle Msg = PACKAGE.Messages;

	private Composite composite;

	public VariablesRootPreferences() {
		super(Msg.getString("VariablesRootPreferences.TitlePage")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		initializeDialogUnits(composite);

		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
	}

	@Override
	protected boolean pageCommit() {
		// Nothing is edited on this page, so commit returns true without calling the superclass.
		return true;
	}

}
