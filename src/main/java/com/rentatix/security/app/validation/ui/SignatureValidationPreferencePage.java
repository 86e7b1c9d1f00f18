/*
 * Builds the preference page for signature-qualification rules and for validating on document
 * open, with settings held by the validation environment's preferences. The qualification on/off
 * check, the profile combo and the severity controls are loaded in initializeValues and written
 * back in pageCommit. Three controls encode one severity value: a qualified radio, an advanced
 * radio and a warning check. createSeverityItem reads that value from the current button states,
 * and updateQualificationRules(boolean, severity) writes it back. Every button listener in the
 * qualification group runs both in turn, so enablement and selection stay consistent after each
 * click.
 */
package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.security.app.validation.EnumQualificationSeverity;
import com.rentatix.security.app.validation.ValidationEnvironment;
import com.rentatix.security.app.validation.isismtt.EnumISISMTTProfile;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.EnumerationContentProvider;
import de.obvara.tools.swt.EnumerationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class SignatureValidationPreferencePage extends CommonPreferencesPage {

	/**
	 * Message bundle that supplies every label and the page title.
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	private ComboViewer profileCombo;
	private Button checkQualificationButton;
	private Button sigLevelAdvanced;
	private Button sigLevelQualified;
	private Button sigLevelAdvancedWarning;

	private Composite composite;
	private Button validateOnDocOpenButton;

	public SignatureValidationPreferencePage() {
		super(Msg.getString("SignatureValidationPreferencePage.TitlePage")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		// Scrolled page with one column, switched to a FormLayout so the group and the
		// validate-on-open check can be stacked by attachments.
		this.composite = createControlScrolledPage(parent, 1);
		this.composite.setLayout(new FormLayout());

		Group qualificationGroup = new Group(this.composite, SWT.NONE);
		qualificationGroup.setText(Msg.getString("SignatureValidationPreferencePage.validationRules"));//$NON-NLS-1$
		FormData groupFormData = new FormData();
		groupFormData.top = new FormAttachment(0, 0);
		groupFormData.left = new FormAttachment(0, 0);
		groupFormData.right = new FormAttachment(100, 0);
		qualificationGroup.setLayoutData(groupFormData);
		GridLayout groupLayout = new GridLayout(1, false);
		SWTTools.configureLayout(groupLayout, true);
		qualificationGroup.setLayout(groupLayout);

		Composite comboPane0 = new Composite(qualificationGroup, SWT.NONE);
		comboPane0.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		GridLayout layout0 = new GridLayout(2, false);
		SWTTools.configureLayout(layout0, false);
		comboPane0.setLayout(layout0);

		this.checkQualificationButton = new Button(comboPane0, SWT.CHECK);
		this.checkQualificationButton.setText(Msg.getString("SignatureValidationPreferencePage.checkQualificationLabel"));//$NON-NLS-1$
		GridData buttonData = new GridData(SWT.FILL, SWT.NONE, true, false);
		// Spanning both columns puts the check on its own row, so the profile label and combo
		// share the row below it.
		buttonData.horizontalSpan = 2;
		this.checkQualificationButton.setLayoutData(buttonData);
		this.checkQualificationButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateQualificationRules();
			}
		});
		Label signatureControlLabel = new Label(comboPane0, SWT.WRAP);
		signatureControlLabel.setText(Msg.getString("SignatureValidationPreferencePage.profileLabel"));//$NON-NLS-1$

		Combo profileWidgetCombo = new Combo(comboPane0, SWT.READ_ONLY);
		this.profileCombo = new ComboViewer(profileWidgetCombo);
		this.profileCombo.setLabelProvider(new EnumerationLabelProvider());
		this.profileCombo.setContentProvider(new EnumerationContentProvider());
		// The combo lists the items of the profile enumeration's META descriptor; selections are
		// EnumItem objects, not strings.
		this.profileCombo.setInput(EnumISISMTTProfile.META);

		// Both radios share the qualification group as parent, so SWT makes them mutually
		// exclusive within that group.
		this.sigLevelQualified = new Button(qualificationGroup, SWT.RADIO);
		this.sigLevelQualified.setText(Msg.getString("SignatureValidationPreferencePage.sigLevelQualified.label"));//$NON-NLS-1$
		this.sigLevelQualified.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateQualificationRules();
			}
		});

		this.sigLevelAdvanced = new Button(qualificationGroup, SWT.RADIO);
		this.sigLevelAdvanced.setText(Msg.getString("SignatureValidationPreferencePage.sigLevelAdvanced.label"));//$NON-NLS-1$
		this.sigLevelAdvanced.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateQualificationRules();
			}
		});

		Composite comboPane1 = new Composite(qualificationGroup, SWT.NONE);
		comboPane1.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		FormLayout layout1 = new FormLayout();
		SWTTools.configureLayout(layout1, false);
		comboPane1.setLayout(layout1);

		this.sigLevelAdvancedWarning = new Button(comboPane1, SWT.CHECK);
		this.sigLevelAdvancedWarning.setText(Msg.getString("SignatureValidationPreferencePage.sigLevelAdvancedWarning.label"));//$NON-NLS-1$
		this.sigLevelAdvancedWarning.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateQualificationRules();
			}
		});
		FormData radioButtonFormData = new FormData();
		radioButtonFormData.top = new FormAttachment(0, 0);
		// Attaching the left edge at 5% indents the warning check under the advanced radio it
		// belongs to.
		radioButtonFormData.left = new FormAttachment(5, 0);
		this.sigLevelAdvancedWarning.setLayoutData(radioButtonFormData);

		this.validateOnDocOpenButton = new Button(this.composite, SWT.CHECK);
		this.validateOnDocOpenButton.setText(Msg.getString("SignatureValidationPreferencePage.validateOnOpen")); //$NON-NLS-1$
		FormData checkFormData = new FormData();
		// Placed 10 pixels below the whole qualification group, outside the controls that
		// updateQualificationRules enables or disables.
		checkFormData.top = new FormAttachment(qualificationGroup, 10);
		checkFormData.left = new FormAttachment(0, 0);
		this.validateOnDocOpenButton.setLayoutData(checkFormData);

		// Must run after every widget exists, because it sets selections and enablement on all of
		// them.
		initializeValues();
	}

	/**
	 * Derives the qualification severity from the current radio and check
	 * button states.
	 */
	protected EnumQualificationSeverity createSeverityItem() {
		// Stays the META default only when neither radio is selected. Examples: qualified gives
		// ERROR, advanced with the warning checked gives WARNING, and advanced alone gives INFO.
		// Disabled radios keep their selection, so with qualification checking off, the last
		// chosen severity is still derived and stored on commit.
		EnumQualificationSeverity severity = (EnumQualificationSeverity) EnumQualificationSeverity.META.getDefault();
		if (this.sigLevelQualified.getSelection()) {
			severity = EnumQualificationSeverity.ERROR;
		} else if (this.sigLevelAdvanced.getSelection()) {
			if (this.sigLevelAdvancedWarning.getSelection()) {
				severity = EnumQualificationSeverity.WARNING;
			} else {
				severity = EnumQualificationSeverity.INFO;
			}
		}
		return severity;
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		return ValidationEnvironment.get();
	}

	@Override
	protected void initializeValues() {
		IPreferences preferences = getPreferences();
		// A missing key yields true, so qualification checking starts switched on.
		boolean check = preferences.getBoolean("checkQualification", true); //$NON-NLS-1$
		this.checkQualificationButton.setSelection(check);

		String profileId = preferences.get("qualificationProfile"); //$NON-NLS-1$
		// An unknown or missing id falls back to the enumeration default, so the combo always gets
		// an item to select.
		Object profile = EnumISISMTTProfile.META.getItemOrDefault(profileId);
		this.profileCombo.setSelection(new StructuredSelection(profile));

		String severityId = preferences.get("qualificationSeverity"); //$NON-NLS-1$
		EnumQualificationSeverity severity = (EnumQualificationSeverity) EnumQualificationSeverity.META.getItemOrDefault(severityId);
		updateQualificationRules(check, severity);

		// The initial state comes from the validation environment, while pageCommit writes the
		// "validateOnDocOpen" preference key.
		this.validateOnDocOpenButton.setSelection(ValidationEnvironment.get().isValidateOnDocOpen());
	}

	@Override
	protected boolean pageCommit() {
		IPreferences preferences = getPreferences();
		preferences.put("checkQualification", this.checkQualificationButton.getSelection()); //$NON-NLS-1$
		// Relies on initializeValues having selected a profile. An empty selection makes
		// getFirstElement return null, and getId would then fail.
		IStructuredSelection selection = (IStructuredSelection) this.profileCombo.getSelection();
		EnumItem profileItem = (EnumItem) selection.getFirstElement();
		preferences.put("qualificationProfile", profileItem.getId()); //$NON-NLS-1$

		EnumQualificationSeverity severityItem = createSeverityItem();
		preferences.put("qualificationSeverity", severityItem.getId()); //$NON-NLS-1$
		preferences.putBoolean("validateOnDocOpen", this.validateOnDocOpenButton.getSelection()); //$NON-NLS-1$
		// The base class commit runs only after all values are put.
		return super.pageCommit();
	}

	/**
	 * Listener entry point: re-derives the severity from the buttons just clicked and reapplies
	 * it. For example, clicking the advanced radio with the warning unchecked yields INFO, which
	 * enables the warning check.
	 */
	protected void updateQualificationRules() {
		updateQualificationRules(this.checkQualificationButton.getSelection(), createSeverityItem());
	}

	/**
	 * Enables the qualification controls according to {@code check} and
	 * selects the buttons matching {@code severity}.
	 */
	protected void updateQualificationRules(boolean check, EnumQualificationSeverity severity) {
		// A null severity is treated as the enumeration default rather than leaving the buttons
		// untouched.
		if (severity == null) {
			severity = (EnumQualificationSeverity) EnumQualificationSeverity.META.getDefault();
		}
		if (check) {
			this.profileCombo.getCombo().setEnabled(true);
			this.sigLevelQualified.setEnabled(true);
			this.sigLevelAdvanced.setEnabled(true);
			// ERROR also unchecks and disables the warning check, since a warning applies only to
			// the advanced level. A severity other than ERROR, WARNING or INFO changes no
			// selections.
			if (severity == EnumQualificationSeverity.ERROR) {
				this.sigLevelQualified.setSelection(true);
				this.sigLevelAdvanced.setSelection(false);
				this.sigLevelAdvancedWarning.setSelection(false);
				this.sigLevelAdvancedWarning.setEnabled(false);
			}
			if (severity == EnumQualificationSeverity.WARNING) {
				this.sigLevelQualified.setSelection(false);
				this.sigLevelAdvanced.setSelection(true);
				this.sigLevelAdvancedWarning.setSelection(true);
				this.sigLevelAdvancedWarning.setEnabled(true);
			}
			if (severity == EnumQualificationSeverity.INFO) {
				this.sigLevelQualified.setSelection(false);
				this.sigLevelAdvanced.setSelection(true);
				this.sigLevelAdvancedWarning.setSelection(false);
				this.sigLevelAdvancedWarning.setEnabled(true);
			}
		} else {
			// Only enablement changes here. Selections are kept, so turning checking back on
			// restores the previous choice.
			this.profileCombo.getCombo().setEnabled(false);
			this.sigLevelQualified.setEnabled(false);
			this.sigLevelAdvanced.setEnabled(false);
			this.sigLevelAdvancedWarning.setEnabled(false);
		}
	}

}
