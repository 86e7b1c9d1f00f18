/*
 * Check box that shows the preference as a boolean when built and writes it back as "true" or
 * "false" on commit; createControl must run before commit, since commit reads the button.
 */
package com.rentatix.claptz.common.preferences.swt;

import de.obvara.tools.preferences.IPreferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Preference control shown as a check box; the value stored is "true" or "false".
 */
public class CheckboxControl extends CommonControl {

	private Button button;

	public CheckboxControl(IPreferences rootNode) {
		super(rootNode);
	}

	public void commit() {
		getPreferencesNode().put(getProperty(), String.valueOf(button.getSelection()));
	}

	public void createControl(Composite parent) {
		button = new Button(parent, SWT.CHECK);
		button.setText(getLabel());
		// Spans two grid columns, the width a TextControl fills with its label plus field.
		button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		// Boolean.parseBoolean turns a null or unrecognised value, such as "yes", into an
		// unchecked box.
		button.setSelection(Boolean.parseBoolean(getPreferencesValue()));
		if ((getTip() != null) && !getTip().trim().equals("")) { //$NON-NLS-1$
			button.setToolTipText(getTip());
		}
	}
}
