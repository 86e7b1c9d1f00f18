/*
 * Builds the preference page for the PDF document signer. A group holds a fixed signature-field
 * size with width, height and unit; the inherited OCSP and timestamp controls and check boxes for
 * font embedding and extended features follow it. Initial values come from the wizard factory's
 * fixed-size rectangle and from the factory and wizard-factory preference nodes. Commit writes
 * them back and asks both factories to store their preferences. Changing the unit converts the
 * typed width and height in place, with currentUnit tracking the unit the texts are expressed in.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.document.signing.ui.CommonDocumentSignerPreferencesPage;
import com.rentatix.security.method.pdf.signing.PDFDocumentSignerFactory;

import de.obvara.tools.enumeration.common.EnumDistanceUnit;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.EnumerationContentProvider;
import de.obvara.tools.swt.EnumerationLabelProvider;
import de.obvara.tools.swt.FloatingPointVerifyListener;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PDFDocumentSignerPreferencePage extends
		CommonDocumentSignerPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The unit the width and height texts are expressed in; it is replaced only after conversion,
	 * so convertUnit always converts from the old unit.
	 */
	private EnumDistanceUnit currentUnit;

	private Button fixedSizeCheckBox;

	private Text heightText;

	private ComboViewer unitViewer;

	private Text widthText;

	private Button embedFonts;

	private Button extendedFeatures;

	public PDFDocumentSignerPreferencePage() {
		super(Msg.getString("PDFDocumentSignerPreferencePage.title")); //$NON-NLS-1$
	}

	/**
	 * Converts from currentUnit to toUnit and formats with String.valueOf; text that does not
	 * parse counts as 0, so "abc" becomes "0.0".
	 */
	private String convertUnit(String oldValue, EnumDistanceUnit toUnit) {
		double oldDoubleValue = toDouble(oldValue);
		double newDoubleValue = currentUnit.convertTo(toUnit, oldDoubleValue);
		return String.valueOf(newDoubleValue);
	}

	private void createCompFixedSizeBox(Composite comp) {
		// Width, height and unit come from the wizard factory's fixed-size rectangle, which
		// getFixedSizeRect looks up again on every call.
		currentUnit = getFixedSizeRect().getUnit();
		double width = getFixedSizeRect().getWidth();
		double height = getFixedSizeRect().getHeight();
		fixedSizeCheckBox = new Button(comp, SWT.CHECK);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spans all three grid columns, so the width and height rows below each start on a new
		// line.
		data.horizontalSpan = 3;
		fixedSizeCheckBox.setLayoutData(data);
		fixedSizeCheckBox.setText(Msg.getString("PDFDocumentSignerPreferencePage.labelEnableFixedSize")); //$NON-NLS-1$
		fixedSizeCheckBox.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				Button buttonSelected = (Button) e.widget;
				boolean selection = buttonSelected.getSelection();
				setFixedWidthRectWidgetEnabled(selection);
			}
		});

		Label label = new Label(comp, SWT.NONE);
		GridData labelData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		// The 21-dialog-unit indent places the labels under the check box; it needs
		// initializeDialogUnits, which createControl calls before building this group.
		labelData.horizontalIndent = convertHorizontalDLUsToPixels(21);
		label.setLayoutData(labelData);
		label.setText(Msg.getString("PDFDocumentSignerPreferencePage.labelWidth") //$NON-NLS-1$
				+ ":"); //$NON-NLS-1$
		widthText = new Text(comp, SWT.BORDER | SWT.RIGHT);
		GridData widthData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		widthData.widthHint = convertWidthInCharsToPixels(9);
		// The width text spans two columns to fill its row, while the height row uses label, text
		// and the unit combo.
		widthData.horizontalSpan = 2;
		widthText.setLayoutData(widthData);
		widthText.addVerifyListener(new FloatingPointVerifyListener());
		widthText.setText(String.valueOf(width));

		label = new Label(comp, SWT.NONE);
		labelData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		labelData.horizontalIndent = convertHorizontalDLUsToPixels(21);
		label.setLayoutData(labelData);
		label.setText(Msg.getString("PDFDocumentSignerPreferencePage.labelHeight") //$NON-NLS-1$
				+ ":"); //$NON-NLS-1$

		heightText = new Text(comp, SWT.BORDER | SWT.RIGHT);
		GridData heightData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		heightData.widthHint = convertWidthInCharsToPixels(9);
		heightText.setLayoutData(heightData);
		heightText.addVerifyListener(new FloatingPointVerifyListener());
		heightText.setText(String.valueOf(height));

		Combo combo = new Combo(comp, SWT.READ_ONLY | SWT.DROP_DOWN);
		combo.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false,
				false));
		unitViewer = new ComboViewer(combo);

		unitViewer.setContentProvider(new EnumerationContentProvider());
		unitViewer.setLabelProvider(new EnumerationLabelProvider());
		unitViewer.setInput(EnumDistanceUnit.META);
		unitViewer.setSelection(new StructuredSelection(currentUnit));
		// The post-selection listener fires after the user picks a unit and converts the current
		// texts before currentUnit changes.
		unitViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selected = (StructuredSelection) event
						.getSelection();
				EnumDistanceUnit newUnit = (EnumDistanceUnit) selected
						.getFirstElement();
				eventUnitChanged(newUnit);
			}
		});

		// The check box state and the enabling of the size fields are applied last, once every
		// widget they affect exists.
		boolean positionFixedSize = myWizardFactory().isPositionFixedSize();
		fixedSizeCheckBox.setSelection(positionFixedSize);
		setFixedWidthRectWidgetEnabled(positionFixedSize);

	}

	public void createControl(Composite parent) {
		Composite control = createControlScrolledPage(parent, 1);
		// Must precede creating the children, because the fixed-size group converts dialog units
		// and character widths to pixels.
		initializeDialogUnits(control);
		createPrefPositionPage(control);
		createIncludeOCSP(control);
		createIncludeTimestamp(control);
		createEmbedFonts(control);
		createEnableExtendedFeatures(control);
		updateView();
	}
	
	private Control createEmbedFonts(Composite composite) {
		embedFonts = new Button(composite, SWT.CHECK | SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
		embedFonts.setLayoutData(data);
		String key = "PDFDocumentSignerPreferencePage.labelEmbedFonts";
		embedFonts.setText(Msg.getString(key));
		return embedFonts;
	}
	
	private Control createEnableExtendedFeatures(Composite composite) {
		extendedFeatures = new Button(composite, SWT.CHECK | SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
		extendedFeatures.setLayoutData(data);
		String key = "PDFDocumentSignerPreferencePage.labelExtendedFeatures";
		extendedFeatures.setText(Msg.getString(key));
		return extendedFeatures;
	}

	private void createPrefPositionPage(Composite control) {
		Group group = new Group(control, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		GridLayout layout = new GridLayout(3, false);
		SWTTools.configureLayout(layout, true);
		group.setLayout(layout);
		group.setText(Msg
				.getString("PDFDocumentSignerPreferencePage.positionPageGroupLabel")); //$NON-NLS-1$
		createCompFixedSizeBox(group);
	}
	
	/**
	 * Both texts are converted from the old currentUnit, which is assigned last; an unparseable
	 * width such as "abc" becomes "0.0".
	 */
	protected void eventUnitChanged(EnumDistanceUnit newUnit) {
		String oldWidth = widthText.getText();
		oldWidth = convertUnit(oldWidth, newUnit);
		widthText.setText(oldWidth);
		String oldHeight = heightText.getText();
		oldHeight = convertUnit(oldHeight, newUnit);
		heightText.setText(oldHeight);
		currentUnit = newUnit;
	}

	private FixedSizeRect getFixedSizeRect() {
		return myWizardFactory().getFixedSizeRect();
	}

	protected IPreferencesSupport getPreferencesSupport() {
		return myFactory();
	}

	protected IPreferencesSupport getWizardPreferencesSupport() {
		return myWizardFactory();
	}

	private PDFDocumentSignerFactory myFactory() {
		return (PDFDocumentSignerFactory) ProcessorTools
				.lookupProcessorFactory(PDFDocumentSignerFactory.ID);
	}

	private PDFDocumentSignerWizardFactory myWizardFactory() {
		return (PDFDocumentSignerWizardFactory) WizardTools
				.lookupWizardFactory("com.rentatix.security.method.pdf.signing.ui.PDFDocumentSignerWizardFactory");
	}

	protected boolean pageCommit() {
		// The fixed-size flag is always saved; width, height and unit only when it is on, so
		// values typed while it is off are dropped.
		boolean fixedSize = fixedSizeCheckBox.getSelection();
		myWizardFactory().setPositionFixedSize(fixedSize);
		if (fixedSize) {
			// The rectangle is updated from the texts and the current unit, then passed back to
			// the wizard factory.
			getFixedSizeRect().setWidth(toDouble(widthText.getText()));
			getFixedSizeRect().setHeight(toDouble(heightText.getText()));
			getFixedSizeRect().setUnit(currentUnit);
			myWizardFactory().setFixedSizeRect(getFixedSizeRect());
		}
		myWizardFactory().preferencesStore();
		// embedFonts goes to the factory's "args" node, which myFactory().preferencesStore then
		// persists.
		getPreferences().node("args").put("embedFonts",
				embedFonts.getSelection());
		getWizardPreferences().node("args").put("extendedFeatures",
				extendedFeatures.getSelection());
		myFactory().preferencesStore();		
		return super.pageCommit();
	}

	protected void setFixedWidthRectWidgetEnabled(boolean enabled) {
		widthText.setEnabled(enabled);
		heightText.setEnabled(enabled);
		unitViewer.getCombo().setEnabled(enabled);
	}

	/**
	 * Returns 0 for text that does not parse as a double, for example an empty field.
	 */
	private double toDouble(String text) {
		double value = 0;
		try {
			value = Double.valueOf(text);
		} catch (NumberFormatException e) {
			// nothing to do
		}
		return value;
	}
	
	protected void updateView() {
		super.updateView();
		// Fonts are embedded by default, while extended features default to off.
		boolean embedFontsPreference = getPreferences().node("args").getBoolean("embedFonts", true);
		embedFonts.setSelection(embedFontsPreference); 
		boolean extendedFeaturesPreference = getWizardPreferences().node("args").getBoolean("extendedFeatures", false);
		extendedFeatures.setSelection(extendedFeaturesPreference); 
	}

}
