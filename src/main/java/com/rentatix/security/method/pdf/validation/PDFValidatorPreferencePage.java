/*
 * Builds a preference page with two settings for the PDF signature validator and stores them in
 * the "args" node of its preferences. The first is a default permission level chosen with two
 * radio buttons, and the second is a "considerTransformations" check box. createControl lays both
 * out on a two-column scrolled page, with each button in the first column and its wrapping label
 * in the second, and loads the stored values into the widgets. pageCommit writes the widget state
 * back before delegating to the superclass. The preference store is found through the processor
 * factory registered under PDFSignatureContainerValidatorFactory.ID.
 */
package com.rentatix.security.method.pdf.validation;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class PDFValidatorPreferencePage extends CommonPreferencesPage {

	static private final MessageBundle Msg = PACKAGE.Messages;

	private Button defaultPermissions0;

	private Button defaultPermissions3;

	private Composite composite;

	private Button considerTransformationsButton;

	public PDFValidatorPreferencePage() {
		super(Msg.getString("PDFValidatorPreferencePage.title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		composite = createControlScrolledPage(parent, 2);
		createPrefDefaultPermissions(composite);
		createPrefConsiderTransformations(composite);
	}

	private void createPrefConsiderTransformations(Composite parent) {
		considerTransformationsButton = new Button(parent, SWT.CHECK);
		GridData data_button = new GridData(0, 0, false, false);
		considerTransformationsButton.setLayoutData(data_button);
		Label descr_label = new Label(parent, SWT.WRAP);
		descr_label
				.setText(Msg
						.getString("PDFValidatorPreferencePage.LabelConsiderTransformations")); //$NON-NLS-1$
		// The label takes the remaining width, and a mouse press on it flips the check box, since
		// a plain Label is not linked to the button.
		data_button = new GridData(SWT.FILL, 0, true, false);
		descr_label.setLayoutData(data_button);
		descr_label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				considerTransformationsButton
						.setSelection(!considerTransformationsButton
								.getSelection());
			}

		});
		considerTransformationsButton.setSelection(getArgsNode().getBoolean(
				"considerTransformations")); //$NON-NLS-1$
	}

	private void createPrefDefaultPermissions(Composite parent) {
		Group permissionGroup = new Group(parent, SWT.NONE);
		permissionGroup.setText(Msg
				.getString("PDFValidatorPreferencePage.LabelPermissions")); //$NON-NLS-1$
		GridData data_group = new GridData(SWT.FILL, 0, true, false);
		// The group spans both page columns and lays out its radio buttons and labels in its own
		// two-column grid.
		data_group.horizontalSpan = 2;
		permissionGroup.setLayoutData(data_group);
		GridLayout group_layout = new GridLayout(2, false);
		Label descr_label;
		SWTTools.configureLayout(group_layout, true);
		permissionGroup.setLayout(group_layout);

		this.defaultPermissions0 = new Button(permissionGroup, SWT.RADIO);
		GridData data_button = new GridData(0, 0, false, false);
		this.defaultPermissions0.setLayoutData(data_button);
		defaultPermissions0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectPermissions0();
			}
		});
		descr_label = new Label(permissionGroup, SWT.WRAP);
		descr_label
				.setText(Msg
						.getString("PDFValidatorPreferencePage.LabelPermissions0")); //$NON-NLS-1$
		data_button = new GridData(SWT.FILL, 0, true, false);
		descr_label.setLayoutData(data_button);
		// A mouse press on the label selects the same option as its radio button.
		descr_label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				selectPermissions0();
			}
		});

		this.defaultPermissions3 = new Button(permissionGroup, SWT.RADIO);
		data_button = new GridData(0, 0, false, false);
		this.defaultPermissions3.setLayoutData(data_button);
		defaultPermissions3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectPermissions3();
			}
		});
		descr_label = new Label(permissionGroup, SWT.WRAP);
		descr_label
				.setText(Msg
						.getString("PDFValidatorPreferencePage.LabelPermissions3")); //$NON-NLS-1$
		data_button = new GridData(SWT.FILL, 0, true, false);
		descr_label.setLayoutData(data_button);
		descr_label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				selectPermissions3();
			}
		});

		// Any stored value other than 0 or 3 is shown as 0, so the page always opens with exactly
		// one radio selected.
		int perm = getArgsNode().getInt("defaultPermissions"); //$NON-NLS-1$
		if (perm == 0) {
			selectPermissions0();
		} else if (perm == 3) {
			selectPermissions3();
		} else {
			selectPermissions0();
		}
	}

	protected IPreferences getArgsNode() {
		return getPreferences().node("args"); //$NON-NLS-1$
	}

	protected IPreferencesSupport getPreferencesSupport() {
		return (IPreferencesSupport) ProcessorTools
				.lookupProcessorFactory(PDFSignatureContainerValidatorFactory.ID);
	}

	@Override
	protected boolean pageCommit() {
		// If neither radio is selected, perm stays 0, so only 0 or 3 is ever written.
		int perm = 0;
		if (this.defaultPermissions0.getSelection()) {
			perm = 0;
		} else if (this.defaultPermissions3.getSelection()) {
			perm = 3;
		}
		getArgsNode().putInt("defaultPermissions", perm); //$NON-NLS-1$
		getArgsNode()
				.putBoolean("considerTransformations", //$NON-NLS-1$
						considerTransformationsButton.getSelection());

		return super.pageCommit();
	}

	/**
	 * In SWT, setSelection on one radio does not clear its sibling, so both buttons are set here.
	 * The label handlers call this without any radio being clicked.
	 */
	protected void selectPermissions0() {
		defaultPermissions0.setSelection(true);
		defaultPermissions3.setSelection(false);
	}

	protected void selectPermissions3() {
		defaultPermissions0.setSelection(false);
		defaultPermissions3.setSelection(true);
	}

}
