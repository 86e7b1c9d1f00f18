/*
 * Puts a label and a text field side by side and copies the preference into the field when built;
 * commit writes the field's text back unchanged, so createControl must run before commit.
 */
package com.rentatix.claptz.common.preferences.swt;

import de.obvara.tools.preferences.IPreferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Preference control shown as a labelled text field.
 */
public class TextControl extends CommonControl {

	private Text text;

	public TextControl(IPreferences rootNode) {
		super(rootNode);
	}

	public void commit() {
		getPreferencesNode().put(getProperty(), text.getText());
	}

	public void createControl(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(getLabel());
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		text = new Text(parent, SWT.BORDER);
		// Only the field grabs extra width, so the label keeps its natural size in its column.
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		text.setText(getPreferencesValue());
		// A tip that is only whitespace leaves the field with no tooltip.
		if ((getTip() != null) && !getTip().trim().equals("")) { //$NON-NLS-1$
			text.setToolTipText(getTip());
		}
	}
}
